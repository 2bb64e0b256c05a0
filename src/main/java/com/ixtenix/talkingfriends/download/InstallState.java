/*
 * The three outcomes that AddOnInstaller.checkState reports for an add-on.
 */
package com.ixtenix.talkingfriends.download;

public enum InstallState
{
    NOT_INSTALLED, INSTALLED, INSTALLED_BUT_UPDATABLE

}
