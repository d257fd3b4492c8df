/*
 * Holds one team member as built by MainActivity from the member list reply: name, picture, id,
 * area, count, mobile and reference number, all kept as strings. MainActivity creates it with the
 * seven-argument constructor, and reads only the mobile and reference number when a row is tapped.
 * Fields have package access, so code in the same package can read or change them without the
 * setters.
 */
package com.syridex.teammembers;

public class MyMemberPojo {
    String member_name;
    String member_dp;
    String member_id;
    String member_area;
    String count;
    String ClientMob,ReferenceNum;

    public String getReferenceNum() {
        return ReferenceNum;
    }

    public void setReferenceNum(String referenceNum) {
        ReferenceNum = referenceNum;
    }

    /**
     * Leaves every field null until setters are called.
     */
    public MyMemberPojo() {
    }

    /**
     * The parameter order matters because all arguments are strings: count comes before ClientMob,
     * so swapping the two compiles but mixes up the values.
     */
    public MyMemberPojo(String member_name, String member_dp, String member_id, String member_area,String count,String ClientMob,String ReferenceNum) {
        this.member_name = member_name;
        this.member_dp = member_dp;
        this.member_id = member_id;
        this.member_area = member_area;
        this.count=count;
        this.ClientMob=ClientMob;
        this.ReferenceNum=ReferenceNum;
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

    /**
     * Supplies the mobile number that MainActivity passes on as the "client_number" extra.
     */
    public String getClientMob() {
        return ClientMob;
    }

    public void setClientMob(String clientMob) {
        ClientMob = clientMob;
    }


}
