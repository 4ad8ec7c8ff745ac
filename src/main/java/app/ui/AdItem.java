/*
 * A plain holder of twenty public String fields describing one ad. Nothing is validated or
 * converted, so values such as price, state or instant keep the text form they were set in.
 */
package app.ui;

/**
 * One ad as the lists, the detail screens and the edit form show it.
 */
public class AdItem
{
    public String title;
    public String id;
    public String location;
    public String city;
    public String province;
    public String lineType;
    public String lineState;
    public String paymentType;
    public String mobileUser;
    public String price;
    public String timeText;
    public String operator;
    public String instant;
    public String rise;
    public String description;
    public String chatable;
    public String state;
    public String prenum;
    public String numberLine;
    public String roundType;
}
