/*
 * Drives a three-button month navigation bar: previous, current and next. The current month starts
 * at today and moves one month per click. setDateRange records the allowed first and last month
 * and then redraws, and each click handler redraws again, keeping the previous button disabled on
 * the start month and the next button disabled on the end month. Each label shows the year in
 * small white text above the month name.
 */
package pl.drarilor.ecoharmonogram.schedule;

import android.text.Html;
import android.text.Spanned;
import android.widget.Button;

import java.util.Calendar;

public class MonthNavigationView
{
    /**
     * Indexed by Calendar.MONTH, which is zero-based, so entry 0 must be January and the array
     * needs twelve entries.
     */
    private String[] monthNames;
    /**
     * Index 0 is the previous button, 1 shows the current month, and 2 is the next button.
     */
    private Button[] navigationButtons;

    private int startMonth;
    private int endMonth;
    private int startYear;
    private int endYear;
    private Calendar currentMonth;

    public int getCurrentMonth()
    {
        return this.currentMonth.get(Calendar.MONTH);
    }
    public int getCurrentYear()
    {
        return this.currentMonth.get(Calendar.YEAR);
    }

    public MonthNavigationView(Button[] navigationButtons, String[] monthNames)
    {
        this.monthNames = monthNames;
        this.navigationButtons = navigationButtons;
        currentMonth = Calendar.getInstance();
    }

    /**
     * Only month and year are kept from the bounds, so the comparisons in updateView ignore the
     * day of the month.
     */
    public void setDateRange(Calendar start, Calendar end)
    {
        this.startMonth = start.get(Calendar.MONTH);
        this.endMonth = end.get(Calendar.MONTH);
        this.startYear = start.get(Calendar.YEAR);
        this.endYear = end.get(Calendar.YEAR);

        this.updateView();
    }

    private Spanned getButtonText(Calendar calendar)
    {
        return Html.fromHtml("<font color='white'><small>" + calendar.get(Calendar.YEAR) + "</small></font>" + "<br>" + this.monthNames[calendar.get(Calendar.MONTH)]);
    }
    /**
     * Works on a copy built from the time in millis, so currentMonth itself is not moved;
     * Calendar.add rolls the year, so month 11 plus one becomes month 0 of the following year.
     */
    private Spanned getNextButtonText(Calendar calendar)
    {
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.setTimeInMillis(calendar.getTimeInMillis());
        nextMonth.add(Calendar.MONTH, 1);
        return this.getButtonText(nextMonth);
    }
    private Spanned getPrevButtonText(Calendar calendar)
    {
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.setTimeInMillis(calendar.getTimeInMillis());
        nextMonth.add(Calendar.MONTH, -1);
        return this.getButtonText(nextMonth);
    }

    /**
     * The bounds are checked by exact equality with the start or end month, so the buttons are
     * disabled only when the current month sits exactly on a bound.
     */
    private void updateView()
    {
        int month = this.currentMonth.get(Calendar.MONTH);
        int year = this.currentMonth.get(Calendar.YEAR);
        if (month == this.startMonth && year == this.startYear)
        {
            this.navigationButtons[0].setEnabled(false);
        }
        else
        {
            this.navigationButtons[0].setEnabled(true);
        }
        this.navigationButtons[0].setText(this.getPrevButtonText(currentMonth));
        this.navigationButtons[1].setText(this.getButtonText(currentMonth));
        this.navigationButtons[2].setText(this.getNextButtonText(currentMonth));

        if (month == this.endMonth && year == this.endYear)
        {
            this.navigationButtons[2].setEnabled(false);
        }
        else
        {
            this.navigationButtons[2].setEnabled(true);
        }
    }

    /**
     * Neither click handler checks the range itself; staying inside it depends on updateView
     * having disabled the buttons.
     */
    public void onNextClick()
    {
        this.currentMonth.add(Calendar.MONTH, 1);
        this.updateView();
    }

    public void onPreviousClick()
    {
        this.currentMonth.add(Calendar.MONTH, -1);
        this.updateView();
    }
}
