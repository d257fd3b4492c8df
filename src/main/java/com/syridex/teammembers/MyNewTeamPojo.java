/*
 * Holds one team member's data as plain strings, all filled by the seven-argument constructor or
 * the setters. The adapters show name, area, id and count as text and append the dp value to a
 * profile folder path to load a picture.
 */
package com.syridex.teammembers;

public class MyNewTeamPojo {

    /**
     * Count is kept as a String, so setText shows it as text; an int would be taken as a resource
     * id.
     */
    String member_name,member_dp,member_id,member_area,count,ClientMob,ReferenceNum;

    public MyNewTeamPojo() {
    }

    /**
     * All seven parameters are Strings, so swapping two arguments, for example id and area, still
     * compiles and silently stores them in the wrong fields.
     */
    public MyNewTeamPojo(String member_name, String member_dp, String member_id,String member_area, String count, String clientMob, String referenceNum) {
        this.member_name = member_name;
        this.member_dp = member_dp;
        this.member_id=member_id;
        this.member_area = member_area;
        this.count = count;
        ClientMob = clientMob;
        ReferenceNum = referenceNum;


    }


    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_dp() {
        return member_dp;
    }

    public void setMember_dp(String member_dp) {
        this.member_dp = member_dp;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMember_area() {
        return member_area;
    }

    public void setMember_area(String member_area) {
        this.member_area = member_area;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getClientMob() {
        return ClientMob;
    }

    public void setClientMob(String clientMob) {
        ClientMob = clientMob;
    }

    public String getReferenceNum() {
        return ReferenceNum;
    }

    public void setReferenceNum(String referenceNum) {
        ReferenceNum = referenceNum;
    }
}
