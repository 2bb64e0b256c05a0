/*
 * ImageView that keeps a list of teases. Each tease pairs an image id and its drawable with a long
 * value: 10500 for the info image and 1500 for the others. Enabling a tease appends it followed by
 * the shared info tease, so the list alternates tease and info; disabling removes that pair.
 * onFinishInflate builds the list and shows the info image. The id setters therefore matter only
 * for images loaded after they are called.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ixtenix.superstarfree.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.util.Assert;

public class InfoTeaseView extends ImageView
{
  private List<Tease> teases;
  private Tease infoTease;
  private int infoImageId = R.drawable.button_info;
  private int facebookImageId = R.drawable.facebookbtn;
  private int twitterImageId = R.drawable.twitterbtn;
  private long teaseTime = 0L;
  private Animation animation;
  
  public InfoTeaseView(Context context)
  {
    super(context);
  }
  
  public InfoTeaseView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public InfoTeaseView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // teases is created only here, outside edit mode, so the enable and disable setters depend on
    // this having run.
    if (!isInEditMode())
    {
      teases = new ArrayList<>();
      Drawable drawable = getResources().getDrawable(infoImageId);
      infoTease = new Tease(infoImageId, drawable, 10500L);
      animation = null;
      setImageDrawable(infoTease.drawable);
    }
  }
  
  public void setFacebookTeaseEnabled(boolean enabled)
  {
    if (enabled) {
      showTease(facebookImageId);
    } else {
      removeTease(facebookImageId);
    }
  }
  
  public void setTwitterTeaseEnabled(boolean enabled)
  {
    if (enabled) {
      showTease(twitterImageId);
    } else {
      removeTease(twitterImageId);
    }
  }
  
  private Drawable showTease(int imageId)
  {
    Assert.state(1500L > 0L);
    Drawable drawable = getResources().getDrawable(imageId);
    Assert.notNull(drawable);
    // Removing first keeps each image in the list at most once when it is enabled twice.
    removeTease(imageId);
    Tease tease = new Tease(imageId, drawable, 1500L);
    teases.add(tease);
    teases.add(infoTease);
    return drawable;
  }
  
  // removes the tease with the given image and the info tease added after it
  private boolean removeTease(int imageId)
  {
    // Only showTease and removeTease change the list, and they always add and remove pairs, so the
    // element after a match is the info tease. Returns false, with no change, when the image is
    // absent.
    Iterator<Tease> iterator = teases.iterator();
    while (iterator.hasNext())
    {
      Tease tease = iterator.next();
      if (tease.resourceId == imageId)
      {
        iterator.remove();
        iterator.next();
        iterator.remove();
        return true;
      }
    }
    return false;
  }
  
  public void setInfoImageId(int imageId)
  {
    // Only takes effect if it is called before onFinishInflate loads the info drawable.
    infoImageId = imageId;
  }
  
  public void setFacebookImageId(int imageId)
  {
    // Read on each enable or disable call, so a tease added under the old id is no longer found
    // when disabling after a change.
    facebookImageId = imageId;
  }
  
  public void setTwitterImageId(int imageId)
  {
    twitterImageId = imageId;
  }
  
}
