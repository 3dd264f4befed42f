/*
 * Runs a day-of-week brightness schedule for the display and keeps its on/off flag, default level
 * and internal mode in default SharedPreferences. readBrightnessManagementDB loads one schedule
 * entry per weekday on a worker thread, then starts a Handler loop on the UI thread. That loop
 * runs checkBrightnessSchedule once a minute for as long as the stored flag is true.
 * getBrightnessLevel picks the level for the current time from up to three time windows. The
 * result goes to shared.main.brightness as a "brightness_N" string.
 */
package valbetro.easysignage;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roomdb.BrightnessManagement;

public class BrightnessModule {
   /**
    * Indexed by day of week with 0 as Sunday, so each weekday needs its own entry;
    * readBrightnessManagementDB replaces the whole list on a worker thread.
    */
   List<BrightnessManagement> brightnessManagementSchedule;
   /**
    * Starting value for getBrightnessLevel and the level setDefaultBrightness applies; only 1 to
    * 100 is ever sent on.
    */
   int defaultBrightness = 100;
   boolean isInternal = false;
   boolean hasBrightnessManagement = false;
   /**
    * Makes only the first start of the loop wait a minute; every later start runs a check at once.
    */
   private boolean isFirstLoadBrightness = true;
   Runnable runBrightnessSchedule = new Runnable() {
      public void run() {
         // The stored flag is read again on every tick, so saving false ends the loop at its next
         // run without removing the callback.
         if (!BrightnessModule.this.readBrightnessManagementStatus()) {
            return;
         }

         BrightnessModule.this.checkBrightnessSchedule();
         // Each run schedules the next one, so the loop lasts until the flag turns false or the
         // callback is removed.
         BrightnessModule.this.brightnessHandler.postDelayed(this, 60000L);
      }
   };
   /**
    * Built with no Looper, so it posts to the thread that constructs this module.
    */
   Handler brightnessHandler = new Handler();

   public void saveBrightnessManagementStatus(boolean status) {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(shared.main).edit();
      editor.putBoolean("brightnessManagement", status);
      editor.apply();
   }

   protected boolean readBrightnessManagementStatus() {
      return PreferenceManager.getDefaultSharedPreferences(shared.main).getBoolean("brightnessManagement", false);
   }

   public void saveDefaultBrightness(int level) {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(shared.main).edit();
      editor.putInt("defaultBrightness", level);
      editor.apply();
   }

   protected int readDefaultBrightness() {
      return PreferenceManager.getDefaultSharedPreferences(shared.main).getInt("defaultBrightness", 100);
   }

   public void saveIsInternal(boolean isInternal) {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(shared.main).edit();
      editor.putBoolean("isInternal", isInternal);
      editor.apply();
   }

   protected boolean readIsInternal() {
      return PreferenceManager.getDefaultSharedPreferences(shared.main).getBoolean("isInternal", false);
   }

   /**
    * Only runs the loop when hasBrightnessManagement is set; otherwise any pending tick is
    * cancelled.
    */
   protected void readBrightnessManagementDB() {
      if (!this.hasBrightnessManagement) {
         this.brightnessHandler.removeCallbacks(this.runBrightnessSchedule);
      } else {
         (new Thread(new Runnable() {
            public void run() {
               if (shared.main.mRepository != null) {
                  if (BrightnessModule.this.brightnessManagementSchedule != null) {
                     BrightnessModule.this.brightnessManagementSchedule.clear();
                  }

                  BrightnessModule.this.brightnessManagementSchedule = null;
                  // The repository may return null while its data is not ready yet; the loop below
                  // retries.
                  BrightnessModule.this.brightnessManagementSchedule = shared.main.mRepository.getBrightnessManagement();

                  // Up to 50 retries 100 ms apart, about 5 seconds, before giving up with a null
                  // schedule.
                  for(int attempt = 0; BrightnessModule.this.brightnessManagementSchedule == null && attempt < 50; ++attempt) {
                     try {
                        Thread.sleep(100L);
                     } catch (InterruptedException e) {
                        e.printStackTrace();
                     }
                     BrightnessModule.this.brightnessManagementSchedule = shared.main.mRepository.getBrightnessManagement();
                  }

                  // The Handler loop is started from the UI thread; with no schedule nothing is
                  // started and any earlier loop keeps running.
                  shared.main.runOnUiThread(new Runnable() {
                     public void run() {
                        if (BrightnessModule.this.brightnessManagementSchedule != null) {
                           BrightnessModule.this.startBrightnessSchedule();
                        }

                     }
                  });
               }
            }
         })).start();
      }

   }

   private void startBrightnessSchedule() {
      // Removing first keeps repeated loads from leaving two self-rescheduling chains running at
      // once.
      brightnessHandler.removeCallbacks(runBrightnessSchedule);
      if (isFirstLoadBrightness) {
         isFirstLoadBrightness = false;
         brightnessHandler.postDelayed(runBrightnessSchedule, 60000L);
      } else {
         brightnessHandler.post(runBrightnessSchedule);
      }

   }

   private void checkBrightnessSchedule() {
      // day of week as index, 0 = Sunday
      int dayIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
      BrightnessManagement management = null;
      // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so the index is 0 to 6; a list shorter than 7
      // leaves the later days unmanaged.
      if (this.brightnessManagementSchedule != null && dayIndex < this.brightnessManagementSchedule.size() && dayIndex > -1) {
         management = this.brightnessManagementSchedule.get(dayIndex);
      }

      // Only entries in "schedule" mode are applied here; other modes leave the brightness as it
      // is.
      if (management != null && management.getAlways().equals("schedule")) {
         int brightnessLevel = this.getBrightnessLevel(management.getStart1(), management.getEnd1(), management.getValue1(), management.getEnabled2(), management.getStart2(), management.getEnd2(), management.getValue2(), management.getEnabled3(), management.getStart3(), management.getEnd3(), management.getValue3());
         // A level of 0 or above 100 is skipped, e.g. 75 is sent as "brightness_75".
         if (brightnessLevel > 0 && brightnessLevel <= 100) {
            shared.main.brightness.setBrightnessFromString(this.isInternal, "brightness_" + brightnessLevel);
         }
      }

   }

   /**
    * Starts from defaultBrightness and tests the windows in order 1, 2, 3. Each match overwrites
    * the result, so a later matching window wins over an earlier one. Window 1 is always tested,
    * while windows 2 and 3 are tested only when enabled.
    */
   private int getBrightnessLevel(String start1, String end1, int value1, boolean enabled2, String start2, String end2, int value2, boolean enabled3, String start3, String end3, int value3) {
      SimpleDateFormat format = new SimpleDateFormat("HH:mm");
      Date now = Calendar.getInstance().getTime();
      int brightness = this.defaultBrightness;

      try {
         Date startDate = format.parse(start1);
         Date endDate = format.parse(end1);
         Calendar startCalendar = Calendar.getInstance();
         Calendar endCalendar = Calendar.getInstance();
         // Only hour and minute are taken from the parsed "HH:mm" string and put onto today's
         // date, so the window is compared against today's clock time.
         startCalendar.set(Calendar.HOUR_OF_DAY, startDate.getHours());
         startCalendar.set(Calendar.MINUTE, startDate.getMinutes());
         startCalendar.set(Calendar.SECOND, 0);
         endCalendar.set(Calendar.HOUR_OF_DAY, endDate.getHours());
         endCalendar.set(Calendar.MINUTE, endDate.getMinutes());
         endCalendar.set(Calendar.SECOND, 0);
         // a window whose end is earlier than its start runs over midnight
         if (endCalendar.before(startCalendar) ? now.after(startCalendar.getTime()) || now.before(endCalendar.getTime()) : now.after(startCalendar.getTime()) && now.before(endCalendar.getTime())) {
            // Bounds are strict. With 08:00 to 18:00 and value 40, 12:00 gives 40. With 22:00 to
            // 06:00 the end comes before the start, so 23:00 and 05:00 both match and 12:00 does
            // not.
            brightness = value1;
         }

         if (enabled2) {
            startDate = format.parse(start2);
            endDate = format.parse(end2);
            startCalendar = Calendar.getInstance();
            endCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.HOUR_OF_DAY, startDate.getHours());
            startCalendar.set(Calendar.MINUTE, startDate.getMinutes());
            startCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.HOUR_OF_DAY, endDate.getHours());
            endCalendar.set(Calendar.MINUTE, endDate.getMinutes());
            endCalendar.set(Calendar.SECOND, 0);
            if (endCalendar.before(startCalendar) ? now.after(startCalendar.getTime()) || now.before(endCalendar.getTime()) : now.after(startCalendar.getTime()) && now.before(endCalendar.getTime())) {
               brightness = value2;
            }
         }

         if (enabled3) {
            startDate = format.parse(start3);
            endDate = format.parse(end3);
            startCalendar = Calendar.getInstance();
            endCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.HOUR_OF_DAY, startDate.getHours());
            startCalendar.set(Calendar.MINUTE, startDate.getMinutes());
            startCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.HOUR_OF_DAY, endDate.getHours());
            endCalendar.set(Calendar.MINUTE, endDate.getMinutes());
            endCalendar.set(Calendar.SECOND, 0);
            if (endCalendar.before(startCalendar) ? now.after(startCalendar.getTime()) || now.before(endCalendar.getTime()) : now.after(startCalendar.getTime()) && now.before(endCalendar.getTime())) {
               brightness = value3;
            }
         }

         return brightness;
      } catch (ParseException e) {
         e.printStackTrace();
         // Returns the level reached before the bad string, so a malformed window 2 keeps window
         // 1's result and window 3 is never tested.
         return brightness;
      }
   }

   /**
    * Cancels the next pending tick; a tick that is already running is not stopped.
    */
   public void clean() {
      this.brightnessHandler.removeCallbacks(this.runBrightnessSchedule);
   }

   /**
    * Sends the default level the same way a scheduled level is sent, within the same 1 to 100
    * range.
    */
   public void setDefaultBrightness() {
      int level = this.defaultBrightness;
      if (level > 0 && level <= 100) {
         shared.main.brightness.setBrightnessFromString(this.isInternal, "brightness_" + this.defaultBrightness);
      }

   }
}
