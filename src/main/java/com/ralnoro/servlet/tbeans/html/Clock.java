/*
 * Renders an analog clock as an empty div plus an inline script that builds a client-side
 * sas_Clock object, copies this bean's geometry, colors, style class ids and time into it, and
 * then asks it to draw itself. Callers configure the instance through its setters and the live
 * style map, then call write(). write() emits the script includes registered under the "CLOCK"
 * alias, the target div and the script, and afterwards releases resources. Style class ids are
 * looked up in a per-instance MapWithDefaults built over a static map of nine ImmutableStyleInfo
 * defaults that all instances share.
 */
package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.LoggerRepository;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

@SASScope
public class Clock extends BaseTransformation implements JavaScriptEventHandlerInterface {
   private static final String RB_KEY = "Clock.";
   /**
    * Built over defaultStyleMap in the constructor. writeJavaScript casts each of the nine style
    * lookups to ImmutableStyleInfo and calls getClassid on it, so any value stored here must be
    * that type, and a key that resolves to null throws NullPointerException during rendering.
    */
   private MapWithDefaults componentStyleMap;
   /**
    * Static and raw-typed, so every Clock reads the same entries. It is filled once by
    * setupDefaultStyleMap, keyed by the *_STYLE constants.
    */
   private static final HashMap defaultStyleMap = new HashMap();
   private String parameterPrefix;
   private ResourceBundle bundle;
   public static final String  CLOCK_FACE_HOUR_COLOR = "CLOCK_FACE_HOUR_COLOR";   // NOTRANS
   public static final String  CLOCK_FACE_MINUTE_COLOR = "CLOCK_FACE_MINUTE_COLOR"; // NOTRANS
   public static final String  CLOCK_SECOND_HAND_COLOR = "CLOCK_SECOND_HAND_COLOR"; // NOTRANS
   public static final String  CLOCK_HOUR_HAND_COLOR = "CLOCK_HOUR_HAND_COLOR";   // NOTRANS
   public static final String  CLOCK_MINUTE_HAND_COLOR = "CLOCK_MINUTE_HAND_COLOR"; // NOTRANS
   /**
    * These *_STYLE names are the keys of the style map, and writeJavaScript reads every one of
    * them.
    */
   public static final String  CLOCK_FACE_CONTAINER_STYLE = "CLOCK_FACE_CONTAINER_STYLE"; // NOTRANS
   public static final String  CLOCK_FACE_HOUR_STYLE = "CLOCK_FACE_HOUR_STYLE"; // NOTRANS
   public static final String  CLOCK_FACE_MINUTE_STYLE = "CLOCK_FACE_MINUTE_STYLE"; // NOTRANS
   public static final String  CLOCK_HOUR_HAND_CONTAINER_STYLE = "CLOCK_HOUR_HAND_CONTAINER_STYLE"; // NOTRANS
   public static final String  CLOCK_MINUTE_HAND_CONTAINER_STYLE = "CLOCK_MINUTE_HAND_CONTAINER_STYLE"; // NOTRANS
   public static final String  CLOCK_SECOND_HAND_CONTAINER_STYLE = "CLOCK_SECOND_HAND_CONTAINER_STYLE"; // NOTRANS
   public static final String  CLOCK_HOUR_HAND_COLOR_STYLE = "CLOCK_HOUR_HAND_COLOR_STYLE"; // NOTRANS
   public static final String  CLOCK_MINUTE_HAND_COLOR_STYLE = "CLOCK_MINUTE_HAND_COLOR_STYLE";   // NOTRANS
   public static final String  CLOCK_SECOND_HAND_COLOR_STYLE = "CLOCK_SECOND_HAND_COLOR_STYLE";   // NOTRANS
   /**
    * These are the default style entries, one per *_STYLE key. writeJavaScript writes each entry's
    * getClassid() into the script as a quoted string.
    */
   private static final ImmutableStyleInfo clockFaceContainerStyle = new ImmutableStyleInfo("clockFaceContainer");
   private static final ImmutableStyleInfo clockFaceHourStyle = new ImmutableStyleInfo("clockFaceHour");
   private static final ImmutableStyleInfo clockFaceMinuteStyle = new ImmutableStyleInfo("clockFaceMinute");
   private static final ImmutableStyleInfo clockHourHandContainerStyle = new ImmutableStyleInfo("clockHourHandContainer");
   private static final ImmutableStyleInfo clockSecondHandContainerStyle = new ImmutableStyleInfo("clockSecondHandContainer");
   private static final ImmutableStyleInfo clockMinuteHandContainerStyle = new ImmutableStyleInfo("clockMinuteHandContainer");
   private static final ImmutableStyleInfo clockHourHandColorStyle = new ImmutableStyleInfo("clockHourHandColor");
   private static final ImmutableStyleInfo clockSecondHandColorStyle = new ImmutableStyleInfo("clockSecondHandColor");
   private static final ImmutableStyleInfo clockMinuteHandColorStyle = new ImmutableStyleInfo("clockMinuteHandColor");
   private boolean enabled = true;
   /**
    * Written into the script as the literal true or false.
    */
   private boolean systemTimeDisabled = false;
   private Date date;
   /**
    * The time is sent to the client through setHours, setMinutes and setSeconds. No range check is
    * made anywhere in this class.
    */
   private int hours;
   private int minutes;
   private int seconds;
   /**
    * Position, diameter and hand lengths are emitted as bare numbers. The constructor replaces the
    * zero values with its defaults.
    */
   private int clockXPos;
   private int clockYPos;
   private int clockDiameter;
   private int secondHandLength;
   private int minuteHandLength;
   private int hourHandLength;
   /**
    * Colors are plain strings copied verbatim into double-quoted script literals, and in
    * writeClock into font color attributes.
    */
   private String clockFaceHourColor;
   private String clockFaceMinuteColor;
   private String clockSecondHandColor;
   private String clockMinuteHandColor;
   private String clockHourHandColor;
   /**
    * Held only to satisfy JavaScriptEventHandlerInterface through the getters and setters near the
    * end of the class.
    */
   private String onChange = null;
   private String onFocus = null;
   private String onBlur = null;

   /**
    * The class lock stops two first constructions from filling the shared HashMap at the same
    * time. The size check turns every later call into a no-op, and the values returned by put are
    * discarded.
    */
   private static synchronized void setupDefaultStyleMap() {
      if(defaultStyleMap.size() == 0) {
         Object o = defaultStyleMap.put(CLOCK_FACE_CONTAINER_STYLE, clockFaceContainerStyle);
         o = defaultStyleMap.put(CLOCK_FACE_HOUR_STYLE, clockFaceHourStyle);
         o = defaultStyleMap.put(CLOCK_FACE_MINUTE_STYLE, clockFaceMinuteStyle);
         o = defaultStyleMap.put(CLOCK_HOUR_HAND_CONTAINER_STYLE, clockHourHandContainerStyle);
         o = defaultStyleMap.put(CLOCK_MINUTE_HAND_CONTAINER_STYLE, clockMinuteHandContainerStyle);
         o = defaultStyleMap.put(CLOCK_SECOND_HAND_CONTAINER_STYLE, clockSecondHandContainerStyle);
         o = defaultStyleMap.put(CLOCK_HOUR_HAND_COLOR_STYLE, clockHourHandColorStyle);
         o = defaultStyleMap.put(CLOCK_MINUTE_HAND_COLOR_STYLE, clockMinuteHandColorStyle);
         o = defaultStyleMap.put(CLOCK_SECOND_HAND_COLOR_STYLE, clockSecondHandColorStyle);
      }

   }

   /**
    * Passes null so that the other constructor generates an id.
    */
   public Clock() {
      this((String)null);
   }

   /**
    * The id becomes the prefix of the global script variable "<id>_Obj" and of the div id
    * "<id>_clockDiv", so it must be usable inside a script identifier.
    */
   public Clock(String id) {
      this.date = null;
      this.hours = 0;
      this.minutes = 0;
      this.seconds = 0;
      this.clockXPos = 0;
      this.clockYPos = 0;
      this.clockDiameter = 0;
      this.secondHandLength = 0;
      this.minuteHandLength = 0;
      this.hourHandLength = 0;
      // When no id is given, one is generated from the base "clock".
      if(id == null) {
         this.setId(Util.getName("clock"));
      } else {
         this.setId(id);
      }

      // These are the default colors. The face hour marks and all three hands share one color, the
      // face minute marks use a light grey, and the second hand is black.
      this.clockFaceHourColor = "#008080";
      this.clockFaceMinuteColor = "#D4D0C8";
      this.clockSecondHandColor = "#000000";
      this.clockMinuteHandColor = "#008080";
      this.clockHourHandColor = "#008080";
      this.systemTimeDisabled = false;
      // Default geometry: centre at (110, 90), diameter 50, second and minute hands 45 and hour
      // hand 36. With these values writeClock would emit 44 second-hand divs (i = 1 to 44).
      this.clockXPos = 110;
      this.clockYPos = 90;
      this.clockDiameter = 50;
      this.secondHandLength = 45;
      this.hourHandLength = 36;
      this.minuteHandLength = 45;
      // Minutes and seconds stay at 0, so an unmodified clock emits setHours('12'),
      // setMinutes('0') and setSeconds('0').
      this.setHours(12);
      // Runs before the map is wrapped, so the defaults are in place by the time this instance
      // exists.
      setupDefaultStyleMap();
      this.componentStyleMap = new MapWithDefaults(defaultStyleMap);
   }

   /**
    * Returns the live map, not a copy. Callers change styles by putting ImmutableStyleInfo values
    * under the *_STYLE keys before write().
    */
   public Map getStyleMap() {
      return this.componentStyleMap;
   }

   @Override
   public void write(PrintWriter out) throws IOException {
      // An invisible clock writes nothing, but its resources are still cleaned up.
      if(!this.isVisible()) {
         this.cleanUpResources();
      } else {
         // A failed include is only logged, so the div and script are still written after it.
         try {
            JavaScriptIncludeHandler.writeIncludes(out, "CLOCK", this.getRequest());
         } catch (IOException e) {
            LoggerRepository.getLogger(Clock.class.getPackage().getName(), null).error(e.getMessage(), e);
         }

         // This id must match the argument that writeJavaScript passes to createClock.
         out.println("<div id=\"" + this.getId() + "_clockDiv" + "\"></div>");
         this.writeJavaScript(out);
         this.cleanUpResources();
      }
   }

   /**
    * Emits every property assignment first, then the time, then createClock and showClock. This
    * order leaves the object fully configured before those two calls run.
    */
   private void writeJavaScript(PrintWriter out) {
      ImmutableStyleInfo styleInfo = null;
      out.println(JavaScriptIncludeHandler.getStartScript());
      // For id "c1" this line prints: c1_Obj = new sas_Clock('c1'); The assignment has no var, so
      // the object becomes a page-level global named after the id.
      out.println("" + this.getId() + "_Obj = new sas_Clock('" + this.getId() + "');");   // NOTRANS
      out.println(this.getId() + "_Obj.clockXPos=" + this.getClockXPosition() + ";");
      out.println(this.getId() + "_Obj.clockYPos=" + this.getClockYPosition() + ";");
      out.println(this.getId() + "_Obj.clockDiameter=" + this.getClockDiameter() + ";");
      out.println(this.getId() + "_Obj.secondHandLength=" + this.getSecondHandLength() + ";");
      out.println(this.getId() + "_Obj.minuteHandLength=" + this.getMinuteHandLength() + ";");
      out.println(this.getId() + "_Obj.hourHandLength=" + this.getHourHandLength() + ";");
      // Java prints a boolean as true or false, which is also a valid script literal.
      out.println(this.getId() + "_Obj.systemTimeDisabled=" + this.isSystemTimeDisabled() + ";");
      out.println(this.getId() + "_Obj.faceHourColor=\"" + this.getClockFaceHourColor() + "\";");
      out.println(this.getId() + "_Obj.faceMinuteColor=\"" + this.getClockFaceMinuteColor() + "\";");
      out.println(this.getId() + "_Obj.secondHandColor=\"" + this.getClockSecondHandColor() + "\";");
      out.println(this.getId() + "_Obj.minuteHandColor=\"" + this.getClockMinuteHandColor() + "\";");
      out.println(this.getId() + "_Obj.hourHandColor=\"" + this.getClockHourHandColor() + "\";");
      // Each get below relies on a non-null ImmutableStyleInfo for its key, coming either from
      // this instance or from the shared defaults.
      Map clockStyles = this.getStyleMap();
      styleInfo = (ImmutableStyleInfo)clockStyles.get(CLOCK_FACE_CONTAINER_STYLE);
      out.println(this.getId() + "_Obj.clockFaceContainerStyle=\"" + styleInfo.getClassid() + "\";");
      styleInfo = (ImmutableStyleInfo)clockStyles.get(CLOCK_FACE_HOUR_STYLE);
      out.println(this.getId() + "_Obj.clockFaceHourStyle=\"" + styleInfo.getClassid() + "\";");
      styleInfo = (ImmutableStyleInfo)clockStyles.get(CLOCK_FACE_MINUTE_STYLE);
      out.println(this.getId() + "_Obj.clockFaceMinuteStyle=\"" + styleInfo.getClassid() + "\";");
      styleInfo = (ImmutableStyleInfo)clockStyles.get(CLOCK_HOUR_HAND_CONTAINER_STYLE);
      out.println(this.getId() + "_Obj.clockHourHandContainerStyle=\"" + styleInfo.getClassid() + "\";");
      styleInfo = (ImmutableStyleInfo)clockStyles.get(CLOCK_MINUTE_HAND_CONTAINER_STYLE);
      out.println(this.getId() + "_Obj.clockMinuteHandContainerStyle=\"" + styleInfo.getClassid() + "\";");
      styleInfo = (ImmutableStyleInfo)clockStyles.get(CLOCK_SECOND_HAND_CONTAINER_STYLE);
      out.println(this.getId() + "_Obj.clockSecondHandContainerStyle=\"" + styleInfo.getClassid() + "\";");
      styleInfo = (ImmutableStyleInfo)clockStyles.get(CLOCK_HOUR_HAND_COLOR_STYLE);
      out.println(this.getId() + "_Obj.clockHourHandColorStyle=\"" + styleInfo.getClassid() + "\";");
      styleInfo = (ImmutableStyleInfo)clockStyles.get(CLOCK_MINUTE_HAND_COLOR_STYLE);
      out.println(this.getId() + "_Obj.clockMinuteHandColorStyle=\"" + styleInfo.getClassid() + "\";");
      styleInfo = (ImmutableStyleInfo)clockStyles.get(CLOCK_SECOND_HAND_COLOR_STYLE);
      out.println(this.getId() + "_Obj.clockSecondHandColorStyle=\"" + styleInfo.getClassid() + "\";");
      // The numeric fields are passed as quoted strings, for example setHours('12').
      out.println(this.getId() + "_Obj.setHours('" + this.getHours() + "');");
      out.println(this.getId() + "_Obj.setMinutes('" + this.getMinutes() + "');");
      out.println(this.getId() + "_Obj.setSeconds('" + this.getSeconds() + "');");
      // The first argument names the div written by write(), while showClock gets the bare id.
      out.println(this.getId() + "_Obj.createClock('" + this.getId() + "_clockDiv" + "');");
      out.println(this.getId() + "_Obj.showClock('" + this.getId() + "');");
      out.println(JavaScriptIncludeHandler.getEndScript((String)null));
   }

   /**
    * Builds the clock as static markup, one absolutely positioned div holding a single dot per
    * face mark or hand segment. Ids take the form "<id>_f0" to "<id>_f59" for the face and
    * "<id>_s1", "<id>_m1" and "<id>_h1" onward for the hands.
    */
   private void writeClock(PrintWriter out) {
      int i;

      for(i = 0; i < 60; ++i) {
         // Every fifth mark (0, 5, ..., 55, twelve in all) uses the hour color at 18pt, and the
         // other 48 marks use the minute color at 16pt.
         if(i % 5 == 0) {
            out.println("<div style=\"position:absolute;z-index:100;font-family:arial;font-size:18pt;font-weight:bold\" id=\"" + this.getId() + "_" + "f" + i + "\"><font color=\"" + this.getClockFaceHourColor() + "\">" + "." + "</font></div>");
         } else {
            out.println("<div style=\"position:absolute;z-index:100;font-family:arial;font-size:16pt;font-weight:bold\" id=\"" + this.getId() + "_" + "f" + i + "\"><font color=\"" + this.getClockFaceMinuteColor() + "\">" + "." + "</font></div>");
         }
      }

      // The hand loops start at 1, so a length of n yields n - 1 divs, and a length of 1 or less
      // yields none. The z-index values stack the second hand (500) over the minute hand (400),
      // over the hour hand (300), over the face (100).
      for(i = 1; i < this.getSecondHandLength(); ++i) {
         out.println("<div style=\"position:absolute;z-index:500;font-family:arial;font-size:10pt;font-weight:bold\" id=\"" + this.getId() + "_" + "s" + i + "\"><font color=\"" + this.getClockSecondHandColor() + "\">" + "." + "</font></div>");
      }

      for(i = 1; i < this.getMinuteHandLength(); ++i) {
         out.println("<div style=\"position:absolute;z-index:400;font-family:arial;font-size:16pt;font-weight:bold\" id=\"" + this.getId() + "_" + "m" + i + "\"><font color=\"" + this.getClockMinuteHandColor() + "\">" + "." + "</font></div>");
      }

      for(i = 1; i < this.getHourHandLength(); ++i) {
         out.println("<div style=\"position:absolute;z-index:300;font-family:arial;font-size:16pt;font-weight:bold\" id=\"" + this.getId() + "_" + "h" + i + "\"><font color=\"" + this.getClockHourHandColor() + "\">" + "." + "</font></div>");
      }

   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isSystemTimeDisabled() {
      return this.systemTimeDisabled;
   }

   public void setSystemTimeDisabled(boolean disabled) {
      this.systemTimeDisabled = disabled;
   }

   public Date getDate() {
      return this.date;
   }

   public void setDate(Date date) {
      this.date = date;
   }

   /**
    * The value is stored as given and reaches the client unchanged through setHours in
    * writeJavaScript.
    */
   public void setHours(int hours) {
      this.hours = hours;
   }

   public int getHours() {
      return this.hours;
   }

   public void setMinutes(int minutes) {
      this.minutes = minutes;
   }

   public int getMinutes() {
      return this.minutes;
   }

   public void setSeconds(int seconds) {
      this.seconds = seconds;
   }

   public int getSeconds() {
      return this.seconds;
   }

   /**
    * The x position is emitted as clockXPos. Together with the y position it sets where the client
    * object draws the clock.
    */
   public void setClockXPosition(int xpos) {
      this.clockXPos = xpos;
   }

   public int getClockXPosition() {
      return this.clockXPos;
   }

   public void setClockYPosition(int ypos) {
      this.clockYPos = ypos;
   }

   public int getClockYPosition() {
      return this.clockYPos;
   }

   /**
    * The diameter is emitted as clockDiameter in writeJavaScript.
    */
   public void setClockDiameter(int diam) {
      this.clockDiameter = diam;
   }

   public int getClockDiameter() {
      return this.clockDiameter;
   }

   /**
    * This length is sent to the client and also bounds the second-hand loop in writeClock.
    */
   public void setSecondHandLength(int len) {
      this.secondHandLength = len;
   }

   public int getSecondHandLength() {
      return this.secondHandLength;
   }

   public void setMinuteHandLength(int len) {
      this.minuteHandLength = len;
   }

   public int getMinuteHandLength() {
      return this.minuteHandLength;
   }

   public void setHourHandLength(int len) {
      this.hourHandLength = len;
   }

   public int getHourHandLength() {
      return this.hourHandLength;
   }

   /**
    * The color string is emitted inside double quotes with no escaping, so it should be a plain
    * color value such as "#008080".
    */
   public void setClockFaceHourColor(String color) {
      this.clockFaceHourColor = color;
   }

   public String getClockFaceHourColor() {
      return this.clockFaceHourColor;
   }

   public void setClockFaceMinuteColor(String color) {
      this.clockFaceMinuteColor = color;
   }

   public String getClockFaceMinuteColor() {
      return this.clockFaceMinuteColor;
   }

   public void setClockSecondHandColor(String color) {
      this.clockSecondHandColor = color;
   }

   public String getClockSecondHandColor() {
      return this.clockSecondHandColor;
   }

   public void setClockMinuteHandColor(String color) {
      this.clockMinuteHandColor = color;
   }

   public String getClockMinuteHandColor() {
      return this.clockMinuteHandColor;
   }

   public void setClockHourHandColor(String color) {
      this.clockHourHandColor = color;
   }

   public String getClockHourHandColor() {
      return this.clockHourHandColor;
   }

   @Override
   public void setOnChange(String value) {
      this.onChange = value;
   }

   @Override
   public String getOnChange() {
      return this.onChange;
   }

   @Override
   public void setOnFocus(String value) {
      this.onFocus = value;
   }

   @Override
   public String getOnFocus() {
      return this.onFocus;
   }

   @Override
   public void setOnBlur(String value) {
      this.onBlur = value;
   }

   @Override
   public String getOnBlur() {
      return this.onBlur;
   }

   static {
      // Registers the "CLOCK" alias for this class. write() passes that same alias to
      // writeIncludes to pull in the client clock scripts.
      JavaScriptIncludeHandler.addAlias(Clock.class, "CLOCK");
   }
}
