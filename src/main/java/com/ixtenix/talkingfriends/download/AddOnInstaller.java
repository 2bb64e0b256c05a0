package com.ixtenix.talkingfriends.download;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.addon.AddOn;
import com.ixtenix.talkingfriends.addon.AssetUrlBuilder;
import com.ixtenix.talkingfriends.events.EventListener;

import java.io.File;

public class AddOnInstaller
    implements EventListener
{

    public AddOnInstaller(AssetUrlBuilder assetUrlBuilder)
    {
        this.assetUrlBuilder = assetUrlBuilder;
    }

    @Override
    public final void onEvent(int paramInt, Object obj)
    {
        // Ids -6 and -2 pause, -1 resumes; other ids are ignored.
        switch (paramInt)
        {
        default:
            break;

        case -6: 
        case -2: 
            paused = true;
            break;

        case -1: 
            paused = false;
            break;
        }
    }

    /**
     * An exact file for the current animation URLs means installed; any older version file means
     * updatable; otherwise not installed.
     */
    public final InstallState checkState(AddOn paramAddOn)
    {
        InstallState state;
        if (getInstallFile(paramAddOn, null).exists())
        {
            new StringBuilder().append(paramAddOn.getId()).append(" is already installed!");
            state = InstallState.INSTALLED;
        }
        else
        if (getInstalledVersion(paramAddOn) > 0)
            state = InstallState.INSTALLED_BUT_UPDATABLE;
        else
            state = InstallState.NOT_INSTALLED;
        return state;
    }

    private int getInstalledVersion(AddOn paramAddOn)
    {
        // Defaults to 1 when the animation URLs are not a number followed by ".zip", which skips
        // the older-version search.
        int i = 1;
        try
        {
            i = Integer.parseInt(paramAddOn.getAnimationUrls().replace(".zip", ""));
        }
        catch (Exception exception) { }
        if (i > 1)
        {
            // look for the newest older version that is present
            for (int k = i; k > 0; k--)
            {
                if (getInstallFile(paramAddOn, (new StringBuilder()).append(k).append(".zip").toString()).exists())
                {
                    new StringBuilder().append(paramAddOn.getId()).append(" is already installed, but is version ").append(k).append(" instead of ").append(i);
                    return k;
                }
            }

        }
        // Zero means no version file is found.
        return 0;
    }

    private File getInstallFile(AddOn paramAddOn, String paramString)
    {
        String s = assetUrlBuilder.buildUrl(paramAddOn, paramString);
        // Keeps only the last path segment of the built URL as the file name.
        String s1 = s.substring(1 + s.lastIndexOf("/"));
        File file;
        // Add-ons without vopt live under "animations/"; others sit directly in the assets
        // directory. Both add ".sd".
        if (paramAddOn.getVopt() == null)
            file = new File(new File(TalkingFriendsApplication.getAssetsDirectory(), "animations/"), (new StringBuilder()).append(s1).append(".sd").toString());
        else
            file = new File(TalkingFriendsApplication.getAssetsDirectory(), (new StringBuilder()).append(s1).append(".sd").toString());
        return file;
    }

    private static final String TAG = AddOnInstaller.class.getName();
    private AssetUrlBuilder assetUrlBuilder;
    private boolean paused;

}
