/*
 * Pairs a result string with a list of per-record Data entries; Data is a non-static inner class,
 * so it needs an enclosing PatrolResult instance.
 */
package com.tortavex.fxapi.model;

import java.util.List;

/**
 * Patrol result
 */
public class PatrolResult {
   public String id;
   public String mobile;
   public String result;
   public List<Data> data;

   public class Data{
      public String mid;
      public String id;//巡防id
      public String pic;
      public String remark;
      public String time;
      public String result;
   }
}
