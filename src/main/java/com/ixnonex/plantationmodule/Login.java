/*
 * Holds a user's login session and profile for the app. The token and login message are kept in
 * the private "userinfo" SharedPreferences: their setters write both the field and the store, and
 * their getters re-read the store on every call, so any Login built on a context sees the latest
 * saved value. The profile fields (name, email, district and so on) are plain fields that live
 * only in this object. clearLogin blanks both stored keys, and LoginActivity treats an empty token
 * as "not logged in".
 */
package com.ixnonex.plantationmodule;

import android.content.Context;
import android.content.SharedPreferences;

public class Login {
    private String uloginmessage;
    private String ujwt;

    Context context;
    SharedPreferences sharedPreferences;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Opens the "userinfo" store in private mode; every stored getter and setter below goes
     * through this handle.
     */
    public Login(Context context){
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
    }

    public String getUloginmessage() {
       // Reads the store rather than the field, so a value saved by another Login instance or an
       // earlier run is returned; a missing key yields "".
       uloginmessage = sharedPreferences.getString("uloginmessage","");
        return uloginmessage;
    }

    public void setUloginmessage(String uloginmessage) {
        this.uloginmessage = uloginmessage;
        // apply() writes to disk in the background, but later reads through the same
        // SharedPreferences already see the new value.
        sharedPreferences.edit().putString("uloginmessage",uloginmessage).apply();
    }

    public String getUjwt() {
        // Returns "" when no token has been saved, which is the value callers check to decide
        // whether a session exists.
        ujwt = sharedPreferences.getString("ujwt","");
        return ujwt;
    }

    public void setUjwt(String ujwt) {
        this.ujwt = ujwt;
        sharedPreferences.edit().putString("ujwt",ujwt).apply();
    }

    /**
     * Sets only the two fields; no context is given, so no preferences handle is opened here.
     */
    public Login(String uloginmessage, String ujwt) {
        this.uloginmessage = uloginmessage;
        this.ujwt = ujwt;
    }

    /**
     * Stores empty strings instead of removing the keys, so the getters afterwards return ""
     * exactly as when nothing was ever saved.
     */
    public void clearLogin(){
        uloginmessage = "";
        ujwt = "";
        sharedPreferences.edit().putString("uloginmessage","").apply();
        sharedPreferences.edit().putString("ujwt","").apply();
    }

    /**
     * These profile fields are never written to preferences, so a new Login instance starts with
     * them all null.
     */
    private String uname;
    private String upassword;
    private String uemail;
    private String udepartment;
    private String umobile;
    private String udist;
    private String umandal;
    private String ugpanchayat;
    private String uvillage;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUpassword() {
        return upassword;
    }

    public void setUpassword(String upassword) {
        this.upassword = upassword;
    }

    public String getUemail() {
        return uemail;
    }

    public void setUemail(String uemail) {
        this.uemail = uemail;
    }

    public String getUdepartment() {
        return udepartment;
    }

    public void setUdepartment(String udepartment) {
        this.udepartment = udepartment;
    }

    public String getUmobile() {
        return umobile;
    }

    public void setUmobile(String umobile) {
        this.umobile = umobile;
    }

    public String getUdist() {
        return udist;
    }

    public void setUdist(String udist) {
        this.udist = udist;
    }

    public String getUmandal() {
        return umandal;
    }

    public void setUmandal(String umandal) {
        this.umandal = umandal;
    }

    public String getUgpanchayat() {
        return ugpanchayat;
    }

    public void setUgpanchayat(String ugpanchayat) {
        this.ugpanchayat = ugpanchayat;
    }

    public String getUvillage() {
        return uvillage;
    }

    public void setUvillage(String uvillage) {
        this.uvillage = uvillage;
    }
}
