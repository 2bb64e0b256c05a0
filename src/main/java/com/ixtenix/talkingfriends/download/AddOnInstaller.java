/*
 * Works out whether an add-on is on disk by turning its asset URL into a local file name and
 * checking whether that file exists. checkState first looks for the file of the current version,
 * then for a file of an older numbered version. Events -6 and -2 set the paused flag, and event -1
 * clears it.
 */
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
    public final void onEvent(int eventId, Object data)
    {
        switch (eventId)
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
     * The current file wins; if only an older file is found the add-on counts as updatable; if
     * neither is found it counts as not installed.
     */
    public final InstallState checkState(AddOn addOn)
    {
        InstallState state;
        if (getInstallFile(addOn, null).exists())
        {
            state = InstallState.INSTALLED;
        }
        else
        if (getInstalledVersion(addOn) > 0)
            state = InstallState.INSTALLED_BUT_UPDATABLE;
        else
            state = InstallState.NOT_INSTALLED;
        return state;
    }

    /**
     * The animation URLs value is parsed as a number once ".zip" is removed, so "3.zip" gives 3,
     * and the loop then probes "3.zip", "2.zip" and "1.zip", returning the first number whose file
     * exists. If parsing fails, the version stays 1, the loop is skipped and 0 is returned.
     */
    private int getInstalledVersion(AddOn addOn)
    {
        int version = 1;
        try
        {
            version = Integer.parseInt(addOn.getAnimationUrls().replace(".zip", ""));
        }
        catch (Exception exception) { }
        if (version > 1)
        {
            // look for the newest older version that is present
            for (int k = version; k > 0; k--)
            {
                if (getInstallFile(addOn, (new StringBuilder()).append(k).append(".zip").toString()).exists())
                {
                    return k;
                }
            }

        }
        return 0;
    }

    /**
     * Only the last path segment of the URL is kept, with ".sd" added: ".../f/x.3.a.2.zip" becomes
     * "x.3.a.2.zip.sd". The file goes in the "animations/" subfolder when getVopt is null, and
     * directly in the assets directory otherwise.
     */
    private File getInstallFile(AddOn addOn, String suffix)
    {
        String url = assetUrlBuilder.buildUrl(addOn, suffix);
        String name = url.substring(1 + url.lastIndexOf("/"));
        File file;
        if (addOn.getVopt() == null)
            file = new File(new File(TalkingFriendsApplication.getAssetsDirectory(), "animations/"), (new StringBuilder()).append(name).append(".sd").toString());
        else
            file = new File(TalkingFriendsApplication.getAssetsDirectory(), (new StringBuilder()).append(name).append(".sd").toString());
        return file;
    }

    private static final String TAG = AddOnInstaller.class.getName();
    private AssetUrlBuilder assetUrlBuilder;
    private boolean paused;

}
