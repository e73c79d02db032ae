/*
 * Public, mutable data holder for one restaurant record: ids, update time, check status, display
 * texts, list-valued type, report and score fields, coordinates and contact details.
 */
package org.meldera.michelin.models;

import java.util.List;

public class RestaurantModel {
    public int Id;
    public String TourdashId;
    public long UpdateTime;
    public int CheckStatusId;
    public String Photo;
    /**
     * The explicit null initializers equal Java's default, so every string and list field stays
     * null until assigned and must be null-checked before use.
     */
    public String StoreName = null;
    public String StoreSubName = null;
    public String City = null;
    public String District = null;
    public List<String> FoodTypes = null;
    public List<String> FoodServiceTypes = null;
    public List<String> FriendlyTypes = null;
    public String Intro = null;
    public String OpenTime = null;
    public String Fee = null;
    public String Tel = null;
    public String Fax = null;
    public String Address = null;
    public String AddressDisplay = null;
    public String TrafficGuide = null;
    public String Url = null;
    public List<String> Reports = null;
    public List<Integer> ReportDetailIds = null;
    public List<Integer> ReportCatIds = null;
    public String CheckStatus = null;
    public List<String> ScoreName = null;
    public List<Double> ScoreValue = null;
    public List<String> CertificationMarks = null;
    public List<String> MetroLines = null;
    /**
     * Lat and Lng start at 0.0, so an unset position reads as 0,0.
     */
    public double Lat;
    public double Lng;
    public String RecommandDish;
    public String Sponsor;
    public String YoutubeId;
    public String ReportDate;
    public String Reporter;
    public String Mobile;
    public String Email;
    public String ContactPerson;
    public String ContactMobile;
    public String ContactTel;
    public String ContactEmail;
    public int IsHidden;
}
