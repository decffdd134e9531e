/*
 * Shows a dashboard of today's schedules and summary counts, and runs a two-step data sync with a
 * progress bar. onResume fills the schedule list through checkTodaysSchedule and the counts
 * through syncData. The sync button starts sync, which runs on a background thread: it uploads
 * local records in eight steps, then downloads each data set the server returns, moving the
 * progress bar and message text as it goes. When the thread ends, it posts back through handler to
 * re-enable the button, hide the loading views and refresh the list and counts. The worker thread
 * and the main thread share the sync, count, multiply and submultiply fields.
 */
package com.dradefen.mvc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradefen.mvc.classes.Schedule;
import com.dradefen.mvc.classes.Sync;
import com.dradefen.mvc.classes.Version;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.Session;
import com.dradefen.mvc.imageupload.ImageUploadService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends BaseDrawerActivity {
	
	String response;
	Activity mActivity;
	/**
	 * Replaced with a new Sync on each syncData and sync call. The worker thread and the final
	 * posted Runnable read this field rather than a local copy, so a syncData call on the main
	 * thread during a sync swaps the object the thread is using.
	 */
	Sync sync;
	Schedule schedule;
	private RecyclerView mRecyclerView;
	private ImageView mSchedule, mSync;
	private TextView mApprovedSchedule, mCompletedSchedule, mTotalBeneficiary, mTotalTreatment
	, mTotalVaccination, mTotalCollection, mSyncMesg;
	private RecyclerView.LayoutManager mLayoutManager;
	private RecyclerView.Adapter mAdapter;
	ArrayList<Schedule> scheduleList;
	
	private LinearLayout mLinearLoading;
	private ProgressBar mLoading;
	/**
	 * Created at field initialization, when the activity is built on the main thread, so runnables
	 * posted to it run on the main thread, where views may be changed.
	 */
	private Handler handler = new Handler();
    /**
     * Number of sync steps. sync sets it to 2, so each step owns multiply = 50 progress points.
     */
    private int count = 0;
	private int loadingStatus = 0;
	/**
	 * multiply is the progress share of one sync step and submultiply the share of one sub-step
	 * within it. Both are written by the worker thread.
	 */
	private double multiply = 0, submultiply = 0;
	
	Globals g = Globals.getInstance();
	Session s = Session.getInstance();

	/**
	 * Filled by allServiceCall from the package info after each sync.
	 */
	int versionCode = 0;
	String versionName = "";
	String versionNumber = "";
	TextView version;
	String newVersion="";

	/**
	 * Binds the dashboard views and wires the two action buttons. The data itself is loaded in
	 * onResume, which runs after this and again on every return to the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentOfView(R.layout.activity_dashboard, mActivity, "Dashboard");

		mRecyclerView = (RecyclerView) findViewById(R.id.rv_todays_schedule);
		mApprovedSchedule  = (TextView) findViewById(R.id.tv_approved_schedule);
		mCompletedSchedule  = (TextView) findViewById(R.id.tv_completed_schedule);
		mTotalBeneficiary  = (TextView) findViewById(R.id.tv_total_beneficiary);
		mTotalTreatment  = (TextView) findViewById(R.id.tv_total_treatment);
		mTotalVaccination  = (TextView) findViewById(R.id.tv_total_vaccination);
		mTotalCollection  = (TextView) findViewById(R.id.tv_total_collection);
		mSchedule  = (ImageView) findViewById(R.id.iv_schedule_action);
		mSync  = (ImageView) findViewById(R.id.iv_sync_action);
		mLinearLoading = (LinearLayout) findViewById(R.id.ll_loading);
		mLoading = (ProgressBar) findViewById(R.id.loading);
		mSyncMesg  = (TextView) findViewById(R.id.tv_sync_mesg);

		mSchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the schedule screen only when master data exists; otherwise commonPopUp(0)
				// is shown instead.
				if(BaseDrawerActivity.checkmasterDataAvialable()) g.showActivity(ScheduleActivity.class,getApplicationContext());
				else commonPopUp(0);
			}
		});

		mSync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled and the loading panel shown before sync starts. This
				// means a second tap cannot start a second worker thread until the posted end step
				// re-enables the button.
				if(Globals.isNetworkAvailable(getApplicationContext())) {
					// The toast shows the label from getNetworkSpeed before any sync work begins.
					Toast.makeText(getApplicationContext(), "Internet speed upto "+getNetworkSpeed(), Toast.LENGTH_LONG).show();
					mSync.setEnabled(false);
					mLinearLoading.setVisibility(View.VISIBLE);
					sync();
				} else Toast.makeText(getApplicationContext(), "Please enable internet connection to sync data.", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override 
	protected void onResume() {
		super.onResume();
		// Both run on every resume, so the list and counts reflect changes made in other screens
		// or by a finished sync.
		checkTodaysSchedule();
		syncData();
	}
	
	/**
	 * Rebuilds the list with a new adapter each time, using the schedules that match today's date
	 * formatted as yyyy-MM-dd. A null or empty result hides the RecyclerView instead of showing an
	 * empty list.
	 */
	private void checkTodaysSchedule() {
		Schedule schedule = new Schedule();
		scheduleList = new ArrayList<Schedule>();
		schedule.context = this;
		scheduleList = schedule.getTodaysScheduleList(g.currentDateFormat("yyyy-MM-dd"));
		if(scheduleList != null && scheduleList.size() > 0) {
			mRecyclerView.setVisibility(View.VISIBLE);
			mRecyclerView.setHasFixedSize(true);
			mLayoutManager = new LinearLayoutManager(this);
			mRecyclerView.setLayoutManager(mLayoutManager);
			mAdapter = new ScheduleAdapter(scheduleList, "dashboard", this);
			mRecyclerView.setAdapter(mAdapter);
		} else mRecyclerView.setVisibility(View.GONE);
	}
	
	/**
	 * Reads the dashboard summary from Sync as a JSON string holding a "data" object, then copies
	 * its six counts into the labels. A missing key throws JSONException part way through: labels
	 * set before it keep their new text and the rest keep their old text. Every exception is only
	 * printed.
	 */
	private void syncData() {
		sync = new Sync();
		try {
			response = sync.getDashboardInformation();
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jsondata   = new JSONObject(jsonObject.getJSONObject("data").toString());
			
			mApprovedSchedule.setText(jsondata.getString("approved"));
			mCompletedSchedule.setText(jsondata.getString("completed"));
			mTotalBeneficiary.setText(jsondata.getString("beneficiary"));
			mTotalTreatment.setText(jsondata.getString("treatment"));
			mTotalVaccination.setText(jsondata.getString("vaccination"));
			mTotalCollection.setText(jsondata.getString("collection"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the whole sync on a new thread so uploads and downloads do not block the main thread.
	 * Text changes go through runOnUiThread, and the closing steps go through handler once both
	 * steps end.
	 */
	private void sync(){
		sync = new Sync();
		mLoading.setVisibility(View.VISIBLE);
		mLoading.setProgress(0);
		new Thread(new Runnable() {
			public void run() {
				mLoading.setProgress(0);
				runOnUiThread(new Runnable() {
					public void run() {
						mSyncMesg.setText("");
					}
				});
				count = 2;
				multiply = (double)100/count;
				mLoading.setProgress(0);
				// Step 1 uploads local records, step 2 downloads server data
				for(int i = 1; i <=count; i++) {
					switch (i) {
						case 1:
							try {
								// Splits step 1's 50 points into eight equal parts of 6.25.
								// Progress after sub-step j is i*j*6.25 with i = 1, for example 6
								// after j = 1, 18 after j = 3 and 50 after j = 8, where step 2
								// takes over.
								submultiply = multiply/8;
								for(int j=1; j<=8; j++) {
									switch (j) {
										case 1: runOnUiThread(new Runnable() {
											public void run() {
												mSyncMesg.setText("Schedule "+"uploading is in process, please wait ...");
											}
										});
											// Each upload is framed by 200 ms pauses so the "in
											// process" and "completed" messages stay visible long
											// enough to read.
											Thread.sleep(200);
											sync.postUploadSchedule();
											mLoading.setProgress((int)(i*j*submultiply));
											runOnUiThread(new Runnable() {
												public void run() {
													mSyncMesg.setText("Schedule "+"uploading is completed.");
												}
											});
											Thread.sleep(200);
											break;
										case 2: runOnUiThread(new Runnable() {
											public void run() {
												mSyncMesg.setText("Re-schedule "+"uploading is in process, please wait ...");
											}
										});
											Thread.sleep(200);
											sync.postUploadReschedule();
											mLoading.setProgress((int)(i*j*submultiply));
											runOnUiThread(new Runnable() {
												public void run() {
													mSyncMesg.setText("Re-schedule "+"uploading is completed.");
												}
											});
											Thread.sleep(200);
											break;
										case 3: runOnUiThread(new Runnable() {
											public void run() {
												mSyncMesg.setText("Awareness "+"uploading is in process, please wait ...");
											}
										});
											Thread.sleep(200);
											sync.postUploadAwareness();
											mLoading.setProgress((int)(i*j*submultiply));
											runOnUiThread(new Runnable() {
												public void run() {
													mSyncMesg.setText("Awareness "+"uploading is completed.");
												}
											});
											Thread.sleep(200);
											break;
										case 4: runOnUiThread(new Runnable() {
											public void run() {
												mSyncMesg.setText("Treatment "+"uploading is in process, please wait ...");
											}
										});
											Thread.sleep(200);
											sync.postUploadScheduleTreatment();
											mLoading.setProgress((int)(i*j*submultiply));
											runOnUiThread(new Runnable() {
												public void run() {
													mSyncMesg.setText("Treatment "+"uploading is completed.");
												}
											});
											Thread.sleep(200);
											break;
										case 5: runOnUiThread(new Runnable() {
											public void run() {
												mSyncMesg.setText("Media "+"uploading is in process, please wait ...");
											}
										});
											Thread.sleep(200);
											mLoading.setProgress((int)(i*j*submultiply));
											runOnUiThread(new Runnable() {
												public void run() {
													mSyncMesg.setText("Media "+"uploading is completed.");
												}
											});
											Thread.sleep(200);
											break;
										case 6: runOnUiThread(new Runnable() {
											public void run() {
												mSyncMesg.setText("Tracking "+"uploading is in process, please wait ...");
											}
										});
											Thread.sleep(200);
											sync.postUploadTrackingHD();
											mLoading.setProgress((int)(i*j*submultiply));
											runOnUiThread(new Runnable() {
												public void run() {
													mSyncMesg.setText("Tracking "+"uploading is completed.");
												}
											});
											Thread.sleep(200);
											break;
										case 7: runOnUiThread(new Runnable() {
											public void run() {
												mSyncMesg.setText("Tracking "+"uploading is in process, please wait ...");
											}
										});
											Thread.sleep(200);
											sync.postUploadTrackingDT();
											mLoading.setProgress((int)(i*j*submultiply));
											runOnUiThread(new Runnable() {
												public void run() {
													mSyncMesg.setText("Tracking "+"uploading is completed.");
												}
											});
											Thread.sleep(200);
											break;
										case 8: runOnUiThread(new Runnable() {
											public void run() {
												mSyncMesg.setText("Attendance "+"uploading is in process, please wait ...");
											}
										});
											Thread.sleep(200);
											sync.postUploadAttendance();
											mLoading.setProgress((int)(i*j*submultiply));
											runOnUiThread(new Runnable() {
												public void run() {
													mSyncMesg.setText("Attendance "+"uploading is completed.");
												}
											});
											Thread.sleep(200);
											break;
										default:
											break;
									}
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						case 2:
							try {
								sync.context = getApplicationContext();
								JSONObject jsonObject = new JSONObject(sync.postDownload());
								// A true "status" means "data" holds one JSON array per key. Each
								// array is handed to getDownload under its key, in the iterator's
								// order.
								if(jsonObject.getBoolean("status")) {
									JSONObject jsondata   = new JSONObject(jsonObject.getJSONObject("data").toString());
									Iterator<String> keys = jsondata.keys();
									// Downloads split step 2's 50 points among the keys.
									// Progress is 50 + k * 50 / keys, so it goes on from the
									// uploads' 50 and reaches 100 at the last key.
									submultiply = multiply/jsondata.length();
									int k = 1;
									// With an empty "data" object the loop body never runs, so the
									// bar stays at 50 until the final jump to 100.
									while (keys.hasNext()) {
										final String key = keys.next();
										JSONArray jsq = new JSONArray(jsondata.getJSONArray(key).toString());
										runOnUiThread(new Runnable() {
											public void run() {
												mSyncMesg.setText(key + " downloading is in process, please wait ...");
											}
										});
										Thread.sleep(200);
										sync.getDownload(key, jsq);
										mLoading.setProgress((int)((i-1)*multiply+k*submultiply));
										runOnUiThread(new Runnable() {
											public void run() {
												mSyncMesg.setText(key + " downloading is completed.");
											}
										});
										Thread.sleep(200);
										k++;
									}
								} else {
									// On a false status the server's "message" is shown and the
									// bar is set to i*multiply = 2*50 = 100, since no download
									// takes place.
									final String message = jsonObject.getString("message");
									runOnUiThread(new Runnable() {
										public void run() {
											mSyncMesg.setText("Please contact with administrator: "+ message);
										}
									});
									Thread.sleep(200);
									mLoading.setProgress((int)(i*multiply));
									runOnUiThread(new Runnable() {
										public void run() {
											mSyncMesg.setText("Please contact with administrator: "+ message);
										}
									});
									Thread.sleep(200);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
					}
				}
				
				// The full bar shows for a second on this worker thread, not the main one.
				mLoading.setProgress(100);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Posts to the main thread, where the views can be changed. This ends the sync by
				// re-enabling the button, hiding the loading views, running scheduleForDelete,
				// refreshing today's list, starting the image upload service, reading the version
				// values and reloading the counts.
				handler.post(new Runnable() {
					public void run() {
						mSync.setEnabled(true);
						mLinearLoading.setVisibility(View.GONE);
						mLoading.setVisibility(View.GONE);
						sync.scheduleForDelete();
						checkTodaysSchedule();
						serviceCall();
						allServiceCall();
						syncData();
					}
				});
			}
		}).start();
	}

	/**
	 * Starts ImageUploadService only when Globals reports it is not already running, so repeated
	 * syncs do not issue repeated start requests.
	 */
	void serviceCall(){
		if (!Globals.isServiceRunning(DashboardActivity.this, ImageUploadService.class))
			startService(new Intent(DashboardActivity.this, ImageUploadService.class));
	}

	/**
	 * Reads versionCode and versionName from the package manager and joins them as
	 * versionName.versionCode; for example, "1.2" and 5 give "1.2.5". It then reads the stored
	 * version id from Version. If the package lookup fails, the fields keep their previous values,
	 * which start as 0 and "".
	 */
	void allServiceCall(){
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionNumber = versionName + "." + String.valueOf(versionCode);
		Version version = new Version();
		String appVersionId = String.valueOf(version.getVersionId());

		versionName.equalsIgnoreCase(appVersionId);
	}

	/**
	 * Maps the telephony network type to a label. GPRS and EDGE get specific kbps figures, the
	 * other listed types get "2G", "3G" or "4G", and any type not listed gets "Unknown".
	 */
	public String getNetworkSpeed() {
		String networkSpeed = "Unknown";
		TelephonyManager manager = (TelephonyManager) this.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		int Network_Type = manager.getNetworkType();
		switch (Network_Type) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				networkSpeed = "upto 128 kbps";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				networkSpeed = "upto 236.8 kbps";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				networkSpeed = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				networkSpeed = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				networkSpeed = "2G";
				break;

			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				networkSpeed = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				networkSpeed = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				networkSpeed = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				networkSpeed = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				networkSpeed = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				networkSpeed = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				networkSpeed = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				networkSpeed = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				networkSpeed = "3G";
				break;

			case TelephonyManager.NETWORK_TYPE_LTE:
				networkSpeed = "4G";
				break;
		}
		return networkSpeed;
	}

}
