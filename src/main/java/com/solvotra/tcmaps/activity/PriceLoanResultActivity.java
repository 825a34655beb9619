/*
 * Shows a month-by-month loan repayment table built from the intent extras loan_month, loan_money
 * and loan_interest_rate, with localized headings and title. onCreate logs an analytics event,
 * fills the labels and, when the term is positive, splits the principal equally across the months.
 * It then adds one TableRow per month, charging interest on the balance still owed.
 * makeTableRowWithText builds each cell. getMonth labels rows from a Calendar that starts at the
 * current month and advances one month per row.
 */
package com.solvotra.tcmaps.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravador.nissan.domain.Customer;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PriceLoanResultActivity extends SherlockFragmentActivity {

	private MyApplication 			app;
	private TextView				tv_loan_title, tv_loan_total_money, tv_loan_total_time, tv_fixed_money_per_month_title, tv_fixed_money_per_month;
	private TextView				tv_col_title_time, tv_col_title_dept_remain, tv_col_title_base_pay, tv_col_title_interest;
	private TableLayout				maintable;		
	/**
	 * Holds only the cell built most recently; each call creates a fresh view, so every row keeps
	 * its own cells.
	 */
	private TextView				recyclableTextView;
	private MyUtil 					myUtil;
	/**
	 * Row label pattern: two-digit month, a slash, then four-digit year.
	 */
	private SimpleDateFormat 		sdf = new SimpleDateFormat("MM/yyyy");

	private LanguageRepository languageRepository;
	private FirebaseAnalytics mFirebaseAnalytics;
	private Customer listViewCriteria;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		setContentView(R.layout.activity_price_loan_result);
		languageRepository = new LanguageRepository(this);
		myUtil = MyUtil.getInstance(PriceLoanResultActivity.this);

		// set background color
		app.setAppDefaultActionBarColor(PriceLoanResultActivity.this);

		// custom action bar
    	ActionBar actionBar = getSupportActionBar();
    	
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	actionBar.setDisplayShowHomeEnabled(false);
    	actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "pe_title_detail"));

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		bundle.putString("item_id", "Price detail installment");
		bundle.putString( "item_name", "5.2");
		bundle.putString( "content_type", "Price detail installment");
		mFirebaseAnalytics.logEvent("select_content", bundle);
		// May be null when the caller sent no criteria; only the email helper below reads it.
		listViewCriteria = getIntent().getParcelableExtra("CustCriteria");
		
		tv_loan_title = (TextView) findViewById(R.id.tv_loan_title);
		tv_loan_total_money	= (TextView) findViewById(R.id.tv_loan_total_money);
		tv_loan_total_time = (TextView) findViewById(R.id.tv_loan_total_time);
		tv_fixed_money_per_month_title = (TextView) findViewById(R.id.tv_fixed_money_per_month_title);
		tv_fixed_money_per_month = (TextView) findViewById(R.id.tv_fixed_money_per_month);
		tv_col_title_time = (TextView) findViewById(R.id.tv_col_title_time);
		tv_col_title_dept_remain = (TextView) findViewById(R.id.tv_col_title_dept_remain);
		tv_col_title_base_pay = (TextView) findViewById(R.id.tv_col_title_base_pay);
		tv_col_title_interest = (TextView) findViewById(R.id.tv_col_title_interest);
		maintable = (TableLayout) findViewById(R.id.maintable);

		tv_loan_title.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "pe_title_loan_money"));
		tv_fixed_money_per_month_title.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "pe_lable_fixed_money_per_month"));
		tv_col_title_time.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "pe_col_time"));
		tv_col_title_dept_remain.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "pe_col_remain_debt"));
		// The third and fourth headings take the interest and total-payment labels, matching the
		// order cells are added to each row.
		tv_col_title_base_pay.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "pe_col_interest"));
		tv_col_title_interest.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "pe_col_total_pay"));

		// get parameters
		int timeLendByMonth = 0;
		// All stay zero when the intent has no extras, so no rows are drawn and the fixed monthly
		// amount is never set.
		double amountLoanMoney = 0, interestRate = 0;
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			timeLendByMonth = extras.getInt("loan_month");
			amountLoanMoney = extras.getDouble("loan_money");
			interestRate = extras.getDouble("loan_interest_rate");
		}
		
		// total loan money, total loan time
		tv_loan_total_money.setText(myUtil.decimalFormat.format(amountLoanMoney));
		// Shows the term in months wrapped in parentheses, with the unit word taken from the
		// language table.
		tv_loan_total_time.setText("( " + timeLendByMonth + " " + languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "pe_time_loan_unit") + " )");

		Calendar calendar = Calendar.getInstance();
		
		// calculate 
		double paidMoneyPerMonth = 0, interestMoneyPermonth = 0;
		// convert annual to monthly
		double interestRateDisplayed = interestRate/12;
		// Example: 120000 over 12 months at 6 percent yearly gives 10000 principal a month and a
		// 0.5 percent monthly rate. Row one owes 120000, interest 600, total 10600. Row two owes
		// 110000, interest 550, total 10550. The last row owes 10000, interest 50, total 10050.
		if(timeLendByMonth > 0) {
			paidMoneyPerMonth = amountLoanMoney / timeLendByMonth;
			tv_fixed_money_per_month.setText("" + myUtil.decimalFormat.format(paidMoneyPerMonth));
			for (int i = 0; i < timeLendByMonth; i++) {
				// Interest is charged on the balance before this month's principal is subtracted
				// at the end of the loop body.
				interestMoneyPermonth = amountLoanMoney * interestRateDisplayed/100;
				TableRow.LayoutParams wrapWrapTableRowParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				TableRow tableRow = new TableRow(PriceLoanResultActivity.this);
				tableRow.setLayoutParams(wrapWrapTableRowParams);
				tableRow.setGravity(Gravity.CENTER);
				tableRow.setBackgroundColor(getResources().getColor(R.color.grey_EEEEEE));

				// The month is formatted before the calendar advances, so the first row shows the
				// current month.
				TextView tvMonth = makeTableRowWithText(getMonth(calendar));
				TextView tvDebtRemain = makeTableRowWithText(myUtil.decimalFormat.format(amountLoanMoney));
				TextView tvInterestMoneyPermonth	= makeTableRowWithText(myUtil.decimalFormat.format(interestMoneyPermonth));
				TextView tvTotalPayment	= makeTableRowWithText(myUtil.decimalFormat.format(interestMoneyPermonth + paidMoneyPerMonth));

				// add into row
				tableRow.addView(tvMonth);
				tableRow.addView(tvDebtRemain);
				tableRow.addView(tvInterestMoneyPermonth);
				tableRow.addView(tvTotalPayment);

				// add one month for next loop
				calendar.add(Calendar.MONTH, 1);
				
				// add row into table
				maintable.addView(tableRow);

				// calculate remain debt for next loop
				amountLoanMoney = amountLoanMoney-paidMoneyPerMonth;
			}
		}
	}
	
	// assign text view
	public TextView makeTableRowWithText(String text){
		// Every call builds a new black, vertically centered cell with fixed padding and text size
		// 11.
		recyclableTextView = new TextView(this);
		recyclableTextView.setText(text);
		recyclableTextView.setPadding(20, 15, 0, 15);
		recyclableTextView.setGravity(Gravity.CENTER_VERTICAL);
		recyclableTextView.setTextColor(Color.BLACK);
		recyclableTextView.setTextSize(11);
		recyclableTextView.setWidth(0);
		return recyclableTextView;
	}
	
	/**
	 * Only reads the calendar; advancing it is left to the loop in onCreate.
	 */
	private String getMonth(Calendar calendar) {
		return sdf.format(calendar.getTime());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		int resId = menuItem.getItemId();
		switch(resId) {
			// The up arrow behaves like the back button.
			case android.R.id.home: onBackPressed(); break;
		}


		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Opens SelectContactActivity in email mode with the received criteria; without criteria it
	 * only shows a short toast.
	 */
	private void sendGroupEmailTapped() {

		// list customer after filtering
		Intent intent = new Intent(PriceLoanResultActivity.this, SelectContactActivity.class);
		if(listViewCriteria != null) {
			intent.putExtra("CustCriteria", listViewCriteria);
			intent.putExtra("send_group_type", "type_email");
			startActivity(intent);
		} else {
			Toast.makeText(PriceLoanResultActivity.this, "Contact option has no valued", Toast.LENGTH_SHORT).show();
		}
	}
}
