/*
 * Carries one forum post between Android components: identity, poster, text, an optional photo,
 * counters, classification, contact and price fields, plus the viewer's praise and tread flags.
 * Through Parcelable, writeToParcel flattens every field into a Parcel, and the Parcel
 * constructor, reached through CREATOR, reads them back. Most fields carry no tag, only a
 * position, so the order of writes and reads must stay identical on both sides. The three booleans
 * travel inside one Bundle keyed by name, and everything else is reached through plain getters and
 * setters.
 */
package com.hx.campusforum.forum.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PostInfo implements Parcelable{
	
	private String idStr;
	
	private String forumNameStr;
	
	private String posterStr;

	private String publishId;
	
	private String avatarStr;
	
	private String postTimeStr;
	
	private String postTitleStr;
	
	private String postContentStr;
	
	/**
	 * Defaults to false, so a post built with the no-arg constructor reports no photo until
	 * setHasPhoto is called.
	 */
	private boolean hasPhoto = false;
	
	private String photoNameStr;
	
	private String photoUrl;
	
	private String photoPathStr;
	
	private int shareNum;
	
	private int replyNum;
	
	private int likeNum;
	
	private int dislikeNum;
	
	private String newLevel;
	
	private String infoType;
	
	private String phone;

	private float price;
	
	private String categoryId;

	/**
	 * The long constructor does not take isPraise or isTread; they are set only through setPraise
	 * and setTread or restored from a Parcel.
	 */
	private boolean isPraise = false;
	
	private boolean isTread = false;
	
	/**
	 * Android looks up this static field by name to rebuild PostInfo objects, and arrays of them,
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<PostInfo> CREATOR = new Creator<PostInfo>() {
		@Override
		public PostInfo[] newArray(int size) {
			return new PostInfo[size];
		}

		@Override
		public PostInfo createFromParcel(Parcel in) {
			return new PostInfo(in);
		}
	};
	
	public PostInfo() {
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel wrote them: eight strings, a Bundle, three
	 * strings, four ints, three strings, a float and a final string. Reading any type out of place
	 * shifts every later value.
	 */
	public PostInfo(Parcel in) {
		idStr = in.readString();
		forumNameStr = in.readString();
		posterStr = in.readString();
		publishId = in.readString();
		avatarStr = in.readString();
		postTimeStr = in.readString();
		postTitleStr = in.readString();
		postContentStr = in.readString();
		// The booleans come back by key, so their order inside the Bundle does not matter, and a
		// missing key yields false.
		Bundle bundle = in.readBundle();
		hasPhoto = bundle.getBoolean("hasPhoto");
		isPraise = bundle.getBoolean("isPraise");
		isTread = bundle.getBoolean("isTread");
		photoNameStr = in.readString();
		photoPathStr = in.readString();
		photoUrl=in.readString();
		
		shareNum=in.readInt();
		replyNum=in.readInt();
		likeNum=in.readInt();
		dislikeNum=in.readInt();
		newLevel=in.readString();
		infoType=in.readString();
		
		phone=in.readString();
		price=in.readFloat();
		categoryId=in.readString();
	}
	
	
	
	/**
	 * Fills every field except isPraise and isTread, which keep their default of false;
	 * photoPathStr comes before photoUrl here, the same order used on the Parcel.
	 */
	public PostInfo(String idStr, String forumNameStr, String posterStr,
			String publishId, String avatarStr, String postTimeStr,
			String postTitleStr, String postContentStr, boolean hasPhoto,
			String photoNameStr, String photoPathStr, String photoUrl,
			int shareNum, int replyNum, int likeNum, int dislikeNum,
			String newLevel, String infoType, String phone, float price,
			String categoryId) {
		super();
		this.idStr = idStr;
		this.forumNameStr = forumNameStr;
		this.posterStr = posterStr;
		this.publishId = publishId;
		this.avatarStr = avatarStr;
		this.postTimeStr = postTimeStr;
		this.postTitleStr = postTitleStr;
		this.postContentStr = postContentStr;
		this.hasPhoto = hasPhoto;
		this.photoNameStr = photoNameStr;
		this.photoPathStr = photoPathStr;
		this.photoUrl = photoUrl;
		this.shareNum = shareNum;
		this.replyNum = replyNum;
		this.likeNum = likeNum;
		this.dislikeNum = dislikeNum;
		this.newLevel = newLevel;
		this.infoType = infoType;
		this.phone = phone;
		this.price = price;
		this.categoryId = categoryId;
	}

	public String getIdStr() {
		return idStr;
	}

	public void setIdStr(String idStr) {
		this.idStr = idStr;
	}

	public String getForumNameStr() {
		return forumNameStr;
	}

	public void setForumNameStr(String forumNameStr) {
		this.forumNameStr = forumNameStr;
	}

	public String getPosterStr() {
		return posterStr;
	}

	public void setPosterStr(String posterStr) {
		this.posterStr = posterStr;
	}
	
	public String getPublishId() {
		return publishId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatarStr() {
		return avatarStr;
	}

	public void setAvatarStr(String avatarStr) {
		this.avatarStr = avatarStr;
	}

	public String getPostTitleStr() {
		return postTitleStr;
	}

	public void setPostTitleStr(String postTitleStr) {
		this.postTitleStr = postTitleStr;
	}

	public String getPostTimeStr() {
		return postTimeStr;
	}

	public void setPostTimeStr(String postTimeStr) {
		this.postTimeStr = postTimeStr;
	}
	
	public String getPostContentStr() {
		return postContentStr;
	}

	public void setPostContentStr(String postContentStr) {
		this.postContentStr = postContentStr;
	}

	/**
	 * Named getHasPhoto rather than isHasPhoto, while the praise and tread flags use the is
	 * prefix.
	 */
	public boolean getHasPhoto() {
		return hasPhoto;
	}

	public void setHasPhoto(boolean hasPhoto) {
		this.hasPhoto = hasPhoto;
	}
	

	public String getPhotoNameStr() {
		return photoNameStr;
	}

	public void setPhotoNameStr(String photoNameStr) {
		this.photoNameStr = photoNameStr;
	}
	
	

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhotoPathStr() {
		return photoPathStr;
	}

	public void setPhotoPathStr(String photoPathStr) {
		this.photoPathStr = photoPathStr;
	}
	
	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getDislikeNum() {
		return dislikeNum;
	}

	public void setDislikeNum(int dislikeNum) {
		this.dislikeNum = dislikeNum;
	}
	

	public String getNewLevel() {
		return newLevel;
	}

	public void setNewLevel(String newLevel) {
		this.newLevel = newLevel;
	}
	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}
	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
	
	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}


	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public boolean isTread() {
		return isTread;
	}

	public void setTread(boolean isTread) {
		this.isTread = isTread;
	}


	/**
	 * Lists only some fields: publishId, photoNameStr, photoUrl, shareNum, isPraise and isTread
	 * are not printed.
	 */
	@Override
	public String toString() {
		return "PostInfo [idStr=" + idStr + ", forumNameStr=" + forumNameStr + ", posterStr=" + posterStr 
				+ ", avatarStr=" + avatarStr + ", postTimeStr=" + postTimeStr 
				+ ", postTitleStr=" + postTitleStr + ", postContentStr=" + postContentStr 
				+ ", hasPhoto=" + hasPhoto + ", photoPathStr=" + photoPathStr 
				
				+ ", replyNum=" + replyNum+", likeNum=" + likeNum
				+ ", dislikeNum=" + dislikeNum+ ", newLevel=" + newLevel
				+ ", infoType=" + infoType+ ", phone=" + phone
				+ ", price=" + price+ ", categoryId=" + categoryId+ "]";
	}

	
	

	/**
	 * Returns 0 because the Parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Any field added here needs a matching read at the same position in the Parcel constructor;
	 * the flags argument is ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(idStr);
		dest.writeString(forumNameStr);
		dest.writeString(posterStr);
		dest.writeString(publishId);
		dest.writeString(avatarStr);
		dest.writeString(postTimeStr);
		dest.writeString(postTitleStr);
		dest.writeString(postContentStr);
		// A fresh Bundle groups the three booleans under fixed keys that the Parcel constructor
		// reads back by the same names.
		Bundle bundle = new Bundle();
		bundle.putBoolean("hasPhoto", hasPhoto);
		bundle.putBoolean("isPraise", isPraise);
		bundle.putBoolean("isTread", isTread);
		dest.writeBundle(bundle);
		dest.writeString(photoNameStr);
		dest.writeString(photoPathStr);
		dest.writeString(photoUrl);
		// Counters go out as ints and price as a float, and must be read back with readInt and
		// readFloat in this same sequence.
		dest.writeInt(shareNum);
		dest.writeInt(replyNum);
		dest.writeInt(likeNum);
		dest.writeInt(dislikeNum);
		dest.writeString(newLevel);
		dest.writeString(infoType);
		dest.writeString(phone);
		dest.writeFloat(price);
		dest.writeString(categoryId);
	}


}
