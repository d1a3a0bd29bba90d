/*
 * Describes a shopping platform by its channel number and picture, and maps that number to a
 * display name.
 */
package com.valsaro.speed.entity;

public class Platform {

	private int channel_num;//整型，见下一行注释
	//1-淘宝
	//2-京东
	//3-拼多多
	//4-唯品会
    private String pic;//平台图片（img）
    
    public Platform() {
		
	}
    
    public Platform(int channel_num, String pic) {
		this.channel_num = channel_num;
		this.pic = pic;
	}

	public int getChannelNum() {
		return channel_num;
	}
	public void setChannelNum(int channelNum) {
		channel_num = channelNum;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	/**
	 * Maps channel_num 1 to 4 to the names listed in the comment on channel_num. 0, negatives and
	 * any other number fall to the default label, which is also the starting value, so the result
	 * is never null. For example, 5 returns the default label.
	 */
	public String getChannelName()
    {
        String channel_name="未来";
        switch (channel_num)
        {
            case 1:
                channel_name="淘宝";
                break;
            case 2:
                channel_name="京东";
                break;
            case 4:
                channel_name="唯品会";
                break;
            case 3:
                channel_name="拼多多";
                break;
            default: channel_name="未来";
        }
        return channel_name;
    }
}
