/*
 * Plain holder of a campaign's id, name, description and image URL. Each field starts null and is
 * read back unchanged.
 */
package com.privilin.payPlugin.infos;

/**
 * 充返活动:送返金额与自定义金额计算时上传的活动信息。
 */
public class ActivityInfo {
	private String activityId;
	private String activityName;
	private String description;
	private String imageUrl;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
