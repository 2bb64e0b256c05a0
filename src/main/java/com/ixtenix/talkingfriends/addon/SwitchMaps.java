package com.ixtenix.talkingfriends.addon;
