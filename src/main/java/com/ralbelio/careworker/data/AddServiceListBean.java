/*
 * Holds one service standard entry read by Jackson: ids, names, info, price and time, all kept as
 * strings with plain getters and setters.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class AddServiceListBean implements Serializable
{
   private String Num;
    
    /**
     * Each annotated key matches its field name exactly, underscores included.
     */
    @JsonProperty("standard_id")
   private String standard_id;
    
   @JsonProperty("item_name")
   private String item_name;
    
   @JsonProperty("standard_name")
   private String standard_name;
    
   @JsonProperty("standard_info")
   private String standard_info;
    
   /**
    * Price and time stay strings, so parsing does no number check, and callers must convert them
    * before doing arithmetic.
    */
   @JsonProperty("standard_price")
   private String standard_price;
    
   @JsonProperty("standard_time")
   private String standard_time;
   
public String getStandard_info()
   {
      return standard_info;
   }

   public void setStandard_info(String standard_info)
   {
      this.standard_info = standard_info;
   }
   
   public String getStandard_id()
   {
      return standard_id;
   }

   public void setStandard_id(String standard_id)
   {
      this.standard_id = standard_id;
   }

   public String getNum()
   {
      return Num;
   }

   public void setNum(String num)
   {
      Num = num;
   }


   public String getStandard_price()
   {
      return standard_price;
   }

   public void setStandard_price(String standard_price)
   {
      this.standard_price = standard_price;
   }

   public String getStandard_time()
   {
      return standard_time;
   }

   public void setStandard_time(String standard_time)
   {
      this.standard_time = standard_time;
   }


   public String getItem_name()
   {
      return item_name;
   }

   public void setItem_name(String item_name)
   {
      this.item_name = item_name;
   }

   public String getStandard_name()
{
   return standard_name;
}

public void setStandard_name(String standard_name)
{
   this.standard_name = standard_name;
}
}
