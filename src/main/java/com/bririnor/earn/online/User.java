/*
 * Plain record for one account in the Firebase "User" node, read with getValue(User.class) and
 * written with setValue. Every value, including points and money, is held as text, such as points
 * "120".
 */
package com.bririnor.earn.online;

public class User {
    String userId;
    String userNo;
    String userPoint;
    String userPass;
    String userTotalRedemPoint;
    String userRedemPoint;
    String userRedemDate;
    String realMoney;

    /**
     * Empty constructor that Firebase needs to create instances when mapping a snapshot.
     */
    public User(){

    }

    /**
     * Argument order must match the calls in ShowAdPage and SignUpActivity: id, phone, points,
     * password, then total redeemed, redeemed, date and real money.
     */
    public User(String userId, String userNo, String userPoint, String userPass,String userTotalRedemPoint,String userRedemPoint,String userRedemDate,String realMoney){
        this.userId = userId;
        this.userNo = userNo;
        this.userPoint = userPoint;
        this.userPass = userPass;
        this.userTotalRedemPoint = userTotalRedemPoint;
        this.userRedemPoint = userRedemPoint;
        this.userRedemDate = userRedemDate;
        this.realMoney = realMoney;
    }

    public String getRealMoney() {
        return realMoney;
    }

    public String getUserTotalRedemPoint() {
        return userTotalRedemPoint;
    }

    public String getUserRedemDate() {
        return userRedemDate;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getUserPoint() {
        return userPoint;
    }

    public String getUserPass() {
        return userPass;
    }

    public String getUserRedemPoint() {
        return userRedemPoint;
    }
}
