/*
 * Holds a price quote: a type id, square and user id as strings, and totalAmount as a double that
 * reads 0.0 when its key is missing.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GlassPriceBean implements Serializable{

    @JsonProperty("typId")
    private String typId;

    /**
     * square is a string, so any arithmetic on it needs the caller to parse it first.
     */
    @JsonProperty("square")
    private String square;

    @JsonProperty("userId")
    private String userId;
    public String getTypId() {
        return typId;
    }

    public void setTypId(String typId) {
        this.typId = typId;
    }



    public String getSquare() {
        return square;
    }

    public void setSquare(String square) {
        this.square = square;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    @JsonProperty("totalAmount")
    private double totalAmount;
}
