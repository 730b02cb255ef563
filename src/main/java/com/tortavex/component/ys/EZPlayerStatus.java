/*
 * Keeps player state flags (PTZ, talk, sound, video and an integer status) in one lazily created
 * shared instance, so screens that read and write it through getInstance see the same values; each
 * field is a plain getter and setter pair with no checks.
 */
package com.tortavex.component.ys;

public class EZPlayerStatus {

   private static EZPlayerStatus eZPlayerStatus;
   private int mStatus = 0;
   private boolean isOnPTZ = false;
   private boolean isOpenSound=false;
   private boolean isOnTalk=false;
   private boolean isOnVideo = false;
   /**
    * Creates the instance on the first call and returns that same object afterward.
    */
   public static EZPlayerStatus getInstance() {
	   	if(eZPlayerStatus==null) {
	   		eZPlayerStatus =new EZPlayerStatus();
	   	}
	   
	   return eZPlayerStatus;
   }
   
	public boolean isOnPTZ() {
		return isOnPTZ;
	}

	public void setOnPTZ(boolean isOnPTZ) {
		this.isOnPTZ = isOnPTZ;
	}


	public boolean isOnTalk() {
		return isOnTalk;
	}

	public void setOnTalk(boolean isOnTalk) {
		this.isOnTalk = isOnTalk;
	}

	public int getmStatus() {
		return mStatus;
	}

	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public boolean isOpenSound() {
		return isOpenSound;
	}

	public void setOpenSound(boolean isOpenSound) {
		this.isOpenSound = isOpenSound;
	}

	public boolean isOnVideo() {
		return isOnVideo;
	}

	public void setOnVideo(boolean isOnVideo) {
		this.isOnVideo = isOnVideo;
	}



	
}
