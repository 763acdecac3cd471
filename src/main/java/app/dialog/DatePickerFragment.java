/*
 * Shows a date picker seeded from a bound TextView, checks the chosen day and writes it back as
 * yyyy-MM-dd text. onCreateDialog parses the TextView's text, falling back to today, then builds
 * and shows the DatePickerDialog, optionally clamps it to a min/max range, and puts
 * confirmClickListener on the positive button. That listener calls onDateSet itself, then reads
 * the isDateValid and hasDateError flags that onDateSet and the two backward-search helpers leave
 * behind to decide whether to dismiss. With the limit on, a day is rejected if it is a weekend (no
 * CalendarData) or not marked "0" in the CalendarData rows, and an earlier acceptable day is
 * searched for.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.res.ids.StringIds;
import app.log.RdLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	/**
	 * Supplies the initial date and receives the result text; while it is null, onDateSet does
	 * nothing.
	 */
	private TextView dateTextView = null;	
	/**
	 * Nothing in this class changes it, so with it true onDateSet writes either the adjusted or
	 * the picked date and returns before its final assignments.
	 */
	private boolean updateTextOnPick = true;
    /**
     * Output of the backward searches, with a 1-based month; onDateSet formats these instead of
     * the picked date when the picked day was rejected.
     */
    private int resultYear = 0;
    private int resultMonth = 0;
    private int resultDay = 0;
    
    
	/**
	 * When true, onCreateDialog clamps the picker and onDateSet validates the day; when false,
	 * onDateSet writes the picked date unchanged.
	 */
	private boolean enableDateLimit = false;
	/**
	 * A null minDate or maxDate means the defaults from getMinCalendar and getMaxCalendar: now,
	 * and one month from now.
	 */
	private Calendar minDate= null;
	private Calendar maxDate = null;
	
	
	/**
	 * Rows from the "CalendarData" argument: row 0 is read for the current month, row 1 for any
	 * other, one character per day, with "0" meaning available.
	 */
	private String[] calendarData = null;
	/**
	 * The confirm handler dismisses the dialog only while this is true.
	 */
	private boolean isDateValid = false;
	
	/**
	 * True when the picked day was rejected and replaced; the confirm handler then toasts the
	 * originally picked date with the exceed-limit message.
	 */
	private boolean hasDateError = false;
	
	/**
	 * Set in onCreateDialog; the confirm handler reads the current values from it.
	 */
	private DatePicker datePicker = null;
	private DatePickerDialog datePickerDialog = null;
	
	/**
	 * Picked date with a 1-based month, used for the toast text and for choosing the CalendarData
	 * row.
	 */
	private int selectedYear  = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;
	
	/**
	 * A View.OnClickListener on the positive button replaces the dialog's own button handling, so
	 * the dialog neither calls onDateSet nor dismisses by itself; this listener does both, and can
	 * keep the dialog open.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {		      
		         
		@Override
		public void onClick(View v) {
			
			onDateSet(datePicker , datePicker.getYear() , datePicker.getMonth(), datePicker.getDayOfMonth());
			
			if( true ==  updateTextOnPick ){
    			
			    // Rejected: toast, reset the text to a fixed placeholder, and leave the dialog
			    // open.
			    if( true !=  isDateValid ){
    			    	    			    
    			    RdLog.info("sCheckDateIsExpire", "AA bIsCloseDatePickerDialog="+ isDateValid );
    			    
    			    Toast.makeText(getActivity(),getString(StringIds.mbkapp_string_stock_order_fragment_change_date_not_Trading) ,Toast.LENGTH_SHORT).show();
    			    if( null != dateTextView ){
    			        dateTextView.setText("指定日期");
    			    }
    			    
    			    return;
    			    
			    }else{
			        
			        RdLog.info("sCheckDateIsExpire", "AA bIsCloseDatePickerDialog="+ isDateValid );
                    
                    // Accepted after adjustment: the toast shows the picked date as yyyy/MM/dd
                    // while the TextView already holds the adjusted one.
                    if( true ==  hasDateError ){
                    
                        RdLog.info("sCheckDateIsExpire", "AA bChangeDateError="+ hasDateError);
                        
                        Toast.makeText(getActivity(),
                                       
                                       String.format("%04d/%02d/%02d", selectedYear , selectedMonth, selectedDay) + getString(StringIds.mbkapp_string_errormsg_calendardate_exceedlimit),
                                       
                                       Toast.LENGTH_SHORT).show();
                        
                    }
			    }
			    
			}else{
			    // Without text updates the dialog also stays open while the date is rejected.
			    if( true !=  isDateValid ){
                    
                    return;
                    
                }
			}
			
		    datePickerDialog.dismiss();
		    	    
		}
	};

	/**
	 * Expects a 0-based month, as Calendar.set does, so findPreviousValidDate subtracts 1 from its
	 * 1-based month; the time of day left from getInstance does not affect the weekday.
	 */
	private boolean isWeekday( int date_year, int date_month,int date_day){
	    
	    Calendar aWantDate = Calendar.getInstance();
	    
	        aWantDate.set( date_year, date_month,date_day);
	        
	        RdLog.info("sCheckDateIsExpire", String.format("AA date_year=%d,date_month=%d,date_day=%d",date_year,date_month,date_day));
	        
	        if( aWantDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY 
	                
	                && aWantDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY ) {
	                return true;
	                }else{
	                return false;
	                }
	}
	
	/**
	 * pos is a 1-based day, so day 1 reads character index 0; a day beyond the row's length throws
	 * StringIndexOutOfBoundsException.
	 */
	private boolean isAvailableDigit( int monthRow, int pos ) {
	    
        if( calendarData[monthRow].substring(pos-1,pos).equals("0") ){
        
            return true;
            
        }else {
        
            return false;
            
        }
	    
    }
	
	/**
	 * Comparisons use full timestamps, time of day included, because every calendar here starts
	 * from Calendar.getInstance with only date fields replaced.
	 */
	private boolean isInRange(final Calendar selectedDate){
		
		if((selectedDate.before(getMinCalendar())) || (selectedDate.after(getMaxCalendar()))){
		
			/*	A date outside the range is still accepted when its day of month
			 *  matches the day of month of the max date.
			 */
			return selectedDate.get(Calendar.DAY_OF_MONTH) == getMaxCalendar().get(Calendar.DAY_OF_MONTH);
			
		}
		
		return true;
	
	}
	
	/**
	 * Returns {year, month 1..12, day}; parsing is lenient by default, so an out-of-range day
	 * rolls into the next month.
	 */
	@SuppressLint("SimpleDateFormat")
    private int[] parseDate(String date) {
	    
	    SimpleDateFormat ft =
	        
	                new SimpleDateFormat ("yyyy-MM-dd");
	   
	    Date format_date = null;
	    
	        try {
	            
	            // On ParseException the error is only logged and format_date stays null, so the
	            // format calls below throw; onCreateDialog catches that and falls back to today.
	            format_date = ft.parse(date);
	            
	        } catch (ParseException e) {
	            
	            RdLog.logException("RDLog:", e);
	            
	        }
	    
	    SimpleDateFormat format_year = new SimpleDateFormat("yyyy");
	    
	    SimpleDateFormat format_month = new SimpleDateFormat("MM");
	    
	    SimpleDateFormat format_day = new SimpleDateFormat("dd");
	    
	    String str_date_year = format_year.format(format_date);
	    
	    String str_date_month = format_month.format(format_date);
	    
	    String str_date_day = format_day.format(format_date);
	    
	    int iYear = Integer.parseInt(str_date_year);
	    
	    int iMonth= Integer.parseInt(str_date_month);
	    
	    int iDay = Integer.parseInt(str_date_day);
	    
	    int[] ret= {iYear,iMonth,iDay};
	    
	    return ret;
	    	    
	}
	
	/**
	 * A fresh calendar is built on each call when no maximum is set, so the default moves with the
	 * clock.
	 */
	private Calendar getMaxCalendar(){
		if(maxDate == null){
			Calendar maxCal = Calendar.getInstance();
			maxCal.add(Calendar.MONTH, 1);
			return maxCal;
		}else{
			return maxDate;
		}
	}
	
	/**
	 * Takes a 1-based month and sets day 0 of month index month-1, which rolls back to the last
	 * day of the preceding month; e.g. month 3 sets index 2 day 0, giving the last day of February
	 * and returning February's length.
	 */
	public static int getDaysInMonth(int year, int month) {
	    
	    Calendar calendar = Calendar.getInstance();
	    
	            calendar.set(year, month - 1, 0);
	    
	    return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	    
	}
	
	private Calendar getMinCalendar(){
		if(minDate == null){
			Calendar minCal = Calendar.getInstance();
			return minCal;
		}else{
			return minDate;
		}
	}
	
	/**
	 * Two-digit day of today; callers parse it with Integer.valueOf, so a leading zero is
	 * harmless.
	 */
	public static String currentDay() {
	
	    SimpleDateFormat ft = new SimpleDateFormat ("dd", Locale.TAIWAN);
	    
        return ft.format(new Date());
        
    }
	
	public static String currentMonth() {
	    
        SimpleDateFormat ft = new SimpleDateFormat ("MM", Locale.TAIWAN);
        
        return ft.format(new Date());
        
    }
	
	/* Steps back day by day until a weekday is found or the date is before today. */
    private void findPreviousValidDate( final int theYear, final int theMonth, final int theDay) {
	    
	    boolean arriving_valid_day = false;
	    
	    getDaysInMonth(theYear,theMonth);
	    
	    // Loop counter: the search stops once a pass either steps into the past or lands on a
	    // weekday.
	    int resultNumberContinuousInvalid = 0;
	    
	    int yearPrev = theYear;
	    int monthPrev = theMonth;
	    int dayPrev = theDay;
	    
	    // Today's month and day, compared against the stepped date to stop the search in the past.
	    int current_month_int = Integer.valueOf(currentMonth());
	    
	    int current_day_int = Integer.valueOf(currentDay());
	    
        while (resultNumberContinuousInvalid < 1) {
            
            dayPrev--;
            
            // Stepping below day 1 lowers the month; the past check is skipped on that pass.
            if( dayPrev == 0){
         
                monthPrev--;
                
                if( 1 == theMonth) {
                    
                    yearPrev--;
                    
                }
                
            }else{
                
                // Compares today's day with the originally picked theDay, not the stepped day. The
                // weekday check below still runs in the same pass, so a past weekday ends with
                // isDateValid true.
                if(        current_month_int >  monthPrev
                    
                        || ( current_month_int == monthPrev  && current_day_int > theDay) ){
                    
                       isDateValid = false;
                       
                       resultNumberContinuousInvalid++;
                   
                }
            
            }
            
            // Example: a picked Sunday steps to Saturday, which fails, then to Friday, which
            // passes and ends the loop.
            arriving_valid_day = isWeekday( yearPrev,monthPrev-1,dayPrev);    
             
           if( arriving_valid_day ) {       
           
               isDateValid = true;
           
               resultNumberContinuousInvalid++;
           
           }

            
        }
        
        // Written whatever ended the loop, including a stop for being in the past.
        resultYear  = yearPrev;
        
        resultMonth = monthPrev;
        
        resultDay   = dayPrev;
	    
	}
	
	/* Steps back day by day until the calendar data marks a day as available ("0"). */
	private void findPreviousValidDateInData( final int theYear, final int theMonth, final int theDay,final int positionCalendar) {
	    
	    boolean arriving_valid_day = false;
	    
	    // Length of row 0 serves as the month's day count when the search wraps into the previous
	    // month.
	    final int totalDaysInMonth = calendarData[0].length();
	    
	    int resultNumberContinuousInvalid = 0;
	    
	    int foundValidDay = 0;
	    
        int yearPrev = theYear;
        int monthPrev = theMonth;
        int dayPrev = theDay;
        
        int current_month_int = Integer.valueOf(currentMonth());
        
        int current_day_int = Integer.valueOf(currentDay());
        
        // Row index into calendarData, starting at the row onDateSet chose (0 current month, 1
        // other) and reset to row 0 on a wrap.
        int currentMonth = positionCalendar;
        
        while (resultNumberContinuousInvalid < 1) {
            
            dayPrev--;
            
            if( dayPrev == 0){
                
                monthPrev--;
                
                if( 1 == monthPrev) {
                    
                    yearPrev--;
                    
                }
                
                dayPrev = totalDaysInMonth;
                
                currentMonth = 0;
                
            }else{
                
                // Stops as rejected when the stepped month is before today's month, or when on row
                // 0 the stepped day is before today.
                if(        current_month_int > monthPrev
                    
                        || ( currentMonth == 0  && current_day_int > dayPrev) ){
                    
                       isDateValid = false;
                       
                       resultNumberContinuousInvalid++;
                   
                }
            
            }
            
            // Example: a picked day 10 whose row has "0" at character index 8 ends here with day
            // 9.
            arriving_valid_day = isAvailableDigit( currentMonth , dayPrev );
            
            if( arriving_valid_day ) {       
           
               isDateValid = true;
           
               resultNumberContinuousInvalid++;
               
               foundValidDay = 1;
           
           }

            
        }
        
        // Results change only when an available day was found; otherwise the previous result
        // values remain.
        if( 1 == foundValidDay) {
        
            resultYear = yearPrev;
            
            resultMonth = monthPrev;
            
            resultDay = dayPrev;
            
        }
        
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		
	    Bundle mArgs =  getArguments();
	    
	    if (mArgs != null) {
	    	
	        // Without CalendarData, onDateSet falls back to the weekend check.
	        calendarData = mArgs.getStringArray("CalendarData");
	        
	    }

		try {
		    
			// Any failure here (unbound TextView, unparseable text) lands in the catch, which
			// opens on today instead.
			int[] ret = parseDate(dateTextView.getText().toString());			
			/* month-1 because Calendar months start from January = 0 */
			
			datePickerDialog = new DatePickerDialog(getActivity(), this,ret[0],ret[1]-1,ret[2]);
			
			// Shown before the button is looked up because AlertDialog.getButton returns null
			// until the dialog has been created.
			datePickerDialog.show();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			Calendar c = Calendar.getInstance();
			
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			
			datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
			datePickerDialog.show();
			
		}
		

		datePicker = datePickerDialog.getDatePicker();
		
	    // Clamping uses the same bounds that isInRange checks later in onDateSet.
	    if ( enableDateLimit ) {		
	    	// Restrict the selectable range
	    	datePicker.setMinDate(getMinCalendar().getTimeInMillis());
	        datePicker.setMaxDate(getMaxCalendar().getTimeInMillis());
		}
	    	    
	    if(null != datePickerDialog){
	    	
	    	datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(confirmClickListener);
	    	
	    }
	    	    
		return datePickerDialog;
		
	}
	
	public void setDateTextView(TextView dateTextView) {
	    
		this.dateTextView = dateTextView;
		
	}
	
	/**
	 * month arrives 0-based from the picker; every written string adds 1.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
	    
	    Calendar calendar = null;
		
		if ( dateTextView != null ) {			
			
			String date = null;
		    
		    if( !enableDateLimit ){				
				// With no limit the picked date is written as is and marked valid at the end.
				date = String.format("%04d-%02d-%02d", year, month+1, day);				
			}else{
				
			    // Built only on the limited path; isInRange is called only on that path too.
			    calendar = Calendar.getInstance();
			    calendar.set(Calendar.YEAR, year);
			    calendar.set(Calendar.MONTH, month);
			    calendar.set(Calendar.DATE, day);
			    
			    selectedYear  = year;
			    selectedMonth = month+1;
			    selectedDay   = day;
			    
			    boolean arriving_valid_day = false;
			    
			    // updateTextOnPick  is always true
			    
			    if( calendarData == null ){
			        
			        // Weekend check, with the 0-based month.
			        arriving_valid_day = isWeekday(year, month , day);
			        
		            if( !arriving_valid_day ){
		                
		                hasDateError = true;
		                
		                // Passes the 1-based month, which the search works in.
		                findPreviousValidDate( year,  selectedMonth, day);
		                
		            }else{
		                
		                isDateValid = true;
			            
			            hasDateError = false;
		                
		            }
			        
			    }else{
				            
    			    int positionCalendar = 0;
    			    
    			    // Any month other than today's month, including one years away, reads row 1.
    			    int theCurrenetMonth = Integer.valueOf(currentMonth());
    			    
    			    if(theCurrenetMonth == selectedMonth){
    			        
    			        positionCalendar = 0;
    			        
    			        arriving_valid_day = isAvailableDigit( 0 , day );
    			        
    			    }else{
    			        
    			        positionCalendar = 1;
    			        
    	                arriving_valid_day = isAvailableDigit( 1 , day );
    			        
    	                
    			    }
    		        
    		        if( !arriving_valid_day ){
    		            
    		            hasDateError = true;
    		            
    		            findPreviousValidDateInData( year,  selectedMonth, day, positionCalendar);
    		            
    		        }else{
    		            
    		            isDateValid = true;
    		            
    		            hasDateError = false;
    		            
    		        }
			    
			    }
		        
		        // Out of range: toast, mark rejected, and leave the TextView unchanged.
		        if( !isInRange(calendar) ) {
		            					
					Toast.makeText(getActivity(),getString(StringIds.mbkapp_string_errormsg_riftype_date_exceedlimit),Toast.LENGTH_SHORT).show();
					
					isDateValid = false;
					
					return;
				}else {
				    
				    if( true ==  updateTextOnPick ){
				        
				        if( !arriving_valid_day ){
				        
				        date = String.format("%04d-%02d-%02d", 
				                             
				                             resultYear , 
				                             
				                             resultMonth, 
				                             
				                             resultDay);
				            
				        }else{
				            
				            date = String.format("%04d-%02d-%02d", year ,  month + 1, day);
				            
				        }
				        
				        // Returning here keeps the isDateValid value that the validation above
				        // set.
				        dateTextView.setText(date);
				        
				        return;
				        
				    }
				    
				    date = String.format("%04d-%02d-%02d", year ,  month + 1, day);
				}
			}
		    
			// Reached with the limit off, or with the limit on and updateTextOnPick false.
			dateTextView.setText(date);
			
			isDateValid = true;
			
		} 
		
	}
	
}
