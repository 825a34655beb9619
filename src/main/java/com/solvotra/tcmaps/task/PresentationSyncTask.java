/*
 * Synchronizes the car presentation catalogue from the server into local repositories and
 * downloads its images in the background. doInBackground fetches the server time, saves the
 * category ordering, then fetches the full car list and processes the cars one at a time by index.
 * Each car's expected item count is added to doneCount's target, and every saved item or finished
 * image download increments doneCount and calls updateSyncProcessFlag. When the target is reached,
 * the next car starts; after the last car the completion callback fires once and the first-sync
 * flag and next sync date are stored.
 */
package com.solvotra.tcmaps.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.braratra.inglablib.db.Repository;
import com.braratra.inglablib.listener.OnSyncListener;
import com.braratra.inglablib.task.StandardAsyncTask;
import com.solvotra.tcmaps.db.dao.CarDetailsRepository;
import com.solvotra.tcmaps.db.dao.CarImageRepository;
import com.solvotra.tcmaps.db.dao.CarNewsRepository;
import com.solvotra.tcmaps.db.dao.CarRepository;
import com.solvotra.tcmaps.db.dao.CarVideoRepository;
import com.solvotra.tcmaps.db.dao.CategoryRepository;
import com.solvotra.tcmaps.db.dao.ImageUrlRepository;
import com.solvotra.tcmaps.db.domain.Car;
import com.solvotra.tcmaps.db.domain.CarDetails;
import com.solvotra.tcmaps.db.domain.CarImage;
import com.solvotra.tcmaps.db.domain.CarNews;
import com.solvotra.tcmaps.db.domain.CarVideo;
import com.solvotra.tcmaps.db.domain.Category;
import com.solvotra.tcmaps.db.domain.ImageUrl;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.web.HttpResponseObject;
import com.solvotra.tcmaps.web.PresentationService;
import com.solvotra.tcmaps.web.ServerTimeService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentationSyncTask extends StandardAsyncTask<Void, Void, HttpResponseObject> {
	/**
	 * allCount holds the number of items expected for the current car and is the progress
	 * denominator; doneCount counts finished items, and its maxCount is the target that, once
	 * reached exactly, moves on to the next car.
	 */
	private Counter allCount = new Counter(), doneCount = new Counter();
	private final PresentationService presentationService;
	private CarRepository carRepository;
	private CarDetailsRepository carDetailsRepository;
	private CarImageRepository carImageRepository;
	private CarVideoRepository carVideoRepository;
	private CategoryRepository categoryRepository;
	private ImageUrlRepository imageUrlRepository;
	private CarNewsRepository carNewsRepository;
	private HttpResponseObject response;
	private ServerTimeService serverTimeService;
	/**
	 * Set once the completion callback has been sent from the counting path or the car error path,
	 * so those paths report at most once.
	 */
	private boolean isCallbackfire = false;

	/**
	 * lastsyncdate is read from preferences and passed to the ordering request. nextsyncdate is
	 * the server time taken at the start of the run and is stored as the new last sync date only
	 * when the whole run completes.
	 */
	private long lastsyncdate = 0, nextsyncdate = 0;
	/**
	 * When true, every car is saved and counted regardless of its sync status; otherwise only new,
	 * updated or deleted cars contribute counted items.
	 */
	private boolean fullSync = true;
	private FileUtil fileUtil;
	private JSONArray arrCarList;
	/**
	 * Index into arrCarList of the car being processed; updateSyncProcessFlag advances it.
	 */
	private int valueObj = 0;
	/**
	 * Counts calls to startDownloadModule for logging and is reset to zero when the index reaches
	 * the end of the list.
	 */
	private int i = 0;

	/**
	 * Counter with a target. Increments and the target check are synchronized because download
	 * callbacks update it, while the plain setters are not.
	 */
	private class Counter {
		private int count = 0, maxCount;

		private int getCount() {
			return count;
		}

		private void setCount(int count) {
			this.count = count;
		}

		private int getMaxCount() {
			return maxCount;
		}

		private void setMaxCount(int maxCount) {
			this.maxCount = maxCount;
		}

		/**
		 * Compares with equality, so it is true only when count lands exactly on maxCount.
		 */
		private synchronized boolean reachedMaxCount() {
			return count == maxCount;
		}

		private synchronized void increment() {
			setCount(getCount() + 1);
		}

		private synchronized void increment(int i) {
			setCount(getCount() + i);
		}
	}

	/**
	 * Builds the services and repositories against the given context and loads the stored sync
	 * preferences. The car index and the callback flag start fresh only with a new instance.
	 */
	public PresentationSyncTask(Context context,
			OnSyncListener onSyncListener) {
		super(context, onSyncListener);

		presentationService = new PresentationService(context);
		carRepository = new CarRepository(context);
		carDetailsRepository = new CarDetailsRepository(context);
		carImageRepository = new CarImageRepository(context);
		carVideoRepository = new CarVideoRepository(context);
		categoryRepository = new CategoryRepository(context);
		imageUrlRepository = new ImageUrlRepository(context);
		carNewsRepository=new CarNewsRepository(context);
		serverTimeService = new ServerTimeService(context);
		fileUtil = FileUtil.getInstance(context);
		// Full sync until a first sync has completed
		fullSync = !((boolean) fileUtil.getPreference("presentation firstsync", false));
		// The stored last sync date defaults to zero, the field's initial value, when none has
		// been saved.
		lastsyncdate = (long) fileUtil.getPreference("presentation lastsync date (v1.11.0)", lastsyncdate);
	}

	@Override
	protected void onCompleteCallback(HttpResponseObject object) {
		super.onCompleteCallback(object);
	}

	@Override
	protected void onPrepareCallback() {
		super.onPrepareCallback();
	}

	/**
	 * Runs on the background thread. The server time is fetched first, so the date saved at the
	 * end marks the start of this run. Returns the car list response, or null on any exception,
	 * which onPostExecute reports as a failure.
	 */
	@Override
	protected HttpResponseObject doInBackground(Void... values) {
		try {
			Log.d("NISSAN", "Presentation lastsyncdate = " + lastsyncdate);

			response = serverTimeService.getServerTime();
			if (response != null && response.success()) {
				// The body is parsed as a long; a non-numeric body throws and ends the run through
				// the catch below. If the call fails, the device clock is used instead.
				nextsyncdate = Long.parseLong(response.getResponse());
			} else {
				nextsyncdate = new Date().getTime();
			}

			Log.e("BASE_IP", "response.getResponse() " + (response != null ? response.getResponse() : null));

			// Ordering is requested as a delta from the stored last sync date and saved only on a
			// successful response.
			response = presentationService.getOrdering(lastsyncdate);
			if (response != null && response.success()) {
				/** SaveData **/
				savePresentationOrdering(response);
			}

			List<ImageUrl> failedImageUrls = imageUrlRepository.findAll();
			// Each stored failed URL is retried later and counts one completion, so the target is
			// raised by the list size before any car work begins. The first car keeps this amount
			// because downloadEachModule preserves the target when the index is 0.
			doneCount.setMaxCount(doneCount.getMaxCount() + failedImageUrls.size());

			if(failedImageUrls!= null && failedImageUrls.size()>0){
				Log.e("BASE_IP", "failedImageUrls size" + failedImageUrls.size());
				for (int i=0;i< failedImageUrls.size();i++){
					Log.e("BASE_IP", "failedImageUrls getImgUrl" + failedImageUrls.get(i).getImgUrl());
					Log.e("BASE_IP", "failedImageUrls getStatus" + failedImageUrls.get(i).getStatus());
				}
			}

			// The car list is always requested from zero, so the whole list comes back on every
			// run and each car's sync status decides what is written.
			lastsyncdate = 0;
			response = presentationService.getCarList(lastsyncdate);
			Log.e("BASE_IP", "response.getResponse() " + response.getResponse());
			// savePresentationData only begins the first car; the remaining cars continue from
			// download callbacks, possibly after this method has returned.
			if (!response.noRecordFound()) {
				Log.d("BASE_IP", "presentation full response = " + response.getResponse());
				fileUtil.savePreference("presentation firstsync triggered", true);
				JSONArray arr = new JSONArray(response.getResponse());

				/** SaveData **/
				savePresentationData(arr);
			}

			// Retries start after the first car is under way, and their completions feed the same
			// doneCount.
			syncFailedImageUrl(failedImageUrls);

			return response;
		} catch (Exception e) {
			Log.e("NISSAN", "Exception (PresentationSyncTask): " + e.getMessage());
			return null;
		}
	}

	/**
	 * Saves the presentation categories and their display order.
	 */
	private void savePresentationOrdering(HttpResponseObject response) {
		// One timestamp is shared by every category saved in this call.
		long currentDateTime = new Date().getTime();
		try {
			JSONObject json = new JSONObject(response.getResponse());
			JSONArray array = json.optJSONArray("body");

			// All category saves run inside one transaction, which the finally block ends even if
			// a save throws. A JSON parse failure is logged and skips the saves.
			Repository.beginTransaction();
			try {

			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				Category category = new Category();
				category.setPresentationId(obj.optInt("presentationId"));
				category.setOrder(obj.optInt("presentationOrder"));
				category.setCategory(obj.optString("category"));
				category.setModifiedDate(currentDateTime);

				categoryRepository.save(category);
			}

			} finally {
				Repository.endTransaction();
			}
		} catch (JSONException e) {
			Log.e("NISSAN", "Exception (PresentationSyncTask): save ordering" + e.getMessage());

			e.printStackTrace();
		}
	}

	/**
	 * Builds the counts for the progress bar, then saves the car and starts syncing its details.
	 */
	private void downloadEachModule(JSONObject obj) {
		String status = obj.optString("syncStatus");

		allCount.setCount(0);
		doneCount.setCount(0);
		// Counts are per car: the target is rebuilt from zero, except for the first car (index 0),
		// which keeps the retry count added in doInBackground.
		doneCount.setMaxCount(valueObj == 0 ? doneCount.getMaxCount() : 0);
		/** Find the total number of all data/image download **/
		if ((!fullSync && (status.equalsIgnoreCase("new") || status.equalsIgnoreCase("updated") || status.equalsIgnoreCase("deleted"))) || fullSync) {
			// One unit for the car's main image, then one per element of each detail array. News
			// is not counted because its saves never increment doneCount.
			allCount.increment();
			JSONArray interiors = obj.optJSONArray("interior");
			if (interiors != null) {
				allCount.increment(interiors.length());
			}

			JSONArray videos = obj.optJSONArray("video");
			if (videos != null) {
				allCount.increment(videos.length());
			}

			JSONArray styles = obj.optJSONArray("styles");
			if (styles != null) {
				allCount.increment(styles.length());
			}

			JSONArray features = obj.optJSONArray("features");
			if (features != null) {
				allCount.increment(features.length());
			}

			JSONArray highlights = obj.optJSONArray("highlights");
			if (highlights != null) {
				allCount.increment(highlights.length());
			}

			JSONArray specs = obj.optJSONArray("spec");
			if (specs != null) {
				allCount.increment(specs.length());
			}

			JSONArray colors = obj.optJSONArray("color");
			// Each color counts once for its own row, plus once per picture in its picUrl array,
			// matching the increments in saveCarDetails.
			if (colors != null) {
				allCount.increment(colors.length());

				// Calculate total image color
				for (int j = 0; j < colors.length(); j++) {
					JSONObject objColors = colors.optJSONObject(j);
					JSONArray imageUrls = objColors.optJSONArray("picUrl");

					if (imageUrls != null) {
						allCount.increment(imageUrls.length());
					}
				}
			}

			JSONArray safety = obj.optJSONArray("safety");
			if (safety != null) {
				allCount.increment(safety.length());
			}
		}

		// Example: a main image, 2 interior pictures, 1 video and 1 color with 3 pictures give
		// allCount 1+2+1+1+3 = 8, so for a car after the first the target becomes 8.
		doneCount.setMaxCount(doneCount.getMaxCount() + allCount.getCount());

		try {
			// Car
			List<Car> cars = new ArrayList<>();

			Car car = new Car();
			car.setPresentationId(obj.optInt("presentationId"));
			car.setModel(obj.optString("model"));
			car.setPrice(obj.optDouble("price"));
			car.setVariant(obj.optString("variant"));
			car.setImgUrl(obj.optString("picUrl"));
			car.setStatus(obj.optString("syncStatus"));

			boolean toSync = true;
			boolean hasDeletd = false;

			// The car is stored once per category taken from the category string, reusing the same
			// object with only the category changed.
			List<String> categories = Car.extractCategories(obj.optString("category"));

			// Existing rows for this presentation id are removed before saving, so a run replaces
			// the car's rows rather than duplicating them.
			carRepository.deleteBy("presentation_id", car.getPresentationId());
			for (String category : categories) {
				car.setCategory(category);
				String syncStatus = car.getStatus();
				// Full sync saves each category row unless the car is marked deleted, in which
				// case the earlier delete leaves it removed.
				if (fullSync) {
					if (!hasDeletd) {
						hasDeletd = true;
					}
					if (!syncStatus.equalsIgnoreCase("deleted")) {
						carRepository.save(car);
					}
				} else {

					Log.d("NISSAN", "DELTA SYNC, status = " + syncStatus);

					// For a new car the saved object is kept, so its id is the one used when
					// details are linked.
					if (syncStatus.equalsIgnoreCase("new")) {
						car = carRepository.save(car);
					} else if (syncStatus.equalsIgnoreCase("updated")) {
						// An updated car also loses its detail rows by car id, so the details
						// written afterwards replace them.
						carRepository.save(car);
						carDetailsRepository.deleteBy("car_id", car.get_id());
					} else if (syncStatus.equalsIgnoreCase("deleted")) {
						carRepository.deleteBy("presentation_id", car.getPresentationId());
					} else {
						// A car with any other status contributes no counted items. The target is
						// raised by one and reached by a single increment, so for a car after the
						// first the target is 1 and the next car starts. This runs once per car,
						// and toSync stays false so no details are saved.
						if (toSync) {
							toSync = false;
							doneCount.setMaxCount(doneCount.getMaxCount() + 1);
							doneCount.increment();
							updateSyncProcessFlag();
						}
					}
				}
			}

			// Skipped only in the other-status case above. A deleted car still passes through: its
			// image download is skipped but still counted, and its details are saved and counted.
			if (toSync) {
				Log.d("NISSAN", "saving proceedToSyncImagesAndCarDetails...");

				proceedToSyncImagesAndCarDetails(cars, car, obj);
			}
		}catch (Exception e){
			Log.e("NISSAN","Exception: (SavePresentation) - "+e.getLocalizedMessage());
			// The car's remaining steps will not come, so the sync ends here, reporting the
			// failure once.
			if (!isCallbackfire) {
				isCallbackfire = true;
				onCompleteCallback(null);
			}
		}
	}

	/**
	 * Starts syncing the car at the current position, or resets the run counter when all cars are done.
	 */
	private void startDownloadModule() {
		i++;
		Log.d("NISSAN", "startDownloadModule... valueObj: " + valueObj + ", arrCarList.length(): " + arrCarList.length() + ", time :" + i);
		// When the index equals the list length there is nothing left; otherwise the car at that
		// index is processed.
		if (arrCarList.length() == valueObj) {
			i = 0;
		} else {

			JSONObject obj = arrCarList.optJSONObject(valueObj);
			downloadEachModule(obj);
		}
	}

	/**
	 * Stores the array for the later cars and starts the first one; the return value is always
	 * null and the caller ignores it.
	 */
	private List<Car> savePresentationData(JSONArray array) {
		arrCarList = array;
		startDownloadModule();
		return null;
	}


	/**
	 * The main image downloads asynchronously and counts on completion. The detail rows are then
	 * saved synchronously, and their own image downloads count as each one finishes.
	 */
	private void proceedToSyncImagesAndCarDetails(List cars, Car car, JSONObject obj) {
		// A missing image URL or a deleted car still counts its unit immediately, so the car's
		// target can still be reached.
		if (!TextUtils.isEmpty(car.getImgUrl()) && !car.getStatus().equalsIgnoreCase("deleted")) {
			new DownloadImageTask(context, "car", car.getImgUrl(),
					new OnSyncListener<HttpResponseObject>() {
						@Override
						public void onPrepare() {

						}

						@Override
						public void onProgressUpdate(int percentage) {

						}

						@Override
						public void onComplete(HttpResponseObject response) {
							doneCount.increment();
							updateSyncProcessFlag();
							saveFailedImageUrl(car.getImgUrl(), car.getStatus(), response);
						}
					}).execute();
		} else {
			doneCount.increment();
			updateSyncProcessFlag();
		}

		Log.d("NISSAN", "saving saveCarDetails...");

		// Detail types are saved in this order. News comes first and only replaces the stored
		// news, without counting.
		JSONArray arrNews = obj.optJSONArray("news");
		saveCarDetails(car, "news", arrNews);

		JSONArray interior = obj.optJSONArray("interior");
		saveCarDetails(car, "interior", interior);

		JSONArray video = obj.optJSONArray("video");
		saveCarDetails(car, "video", video);

		JSONArray color = obj.optJSONArray("color");
		saveCarDetails(car, "color", color);

		JSONArray highlights = obj.optJSONArray("highlights");
		saveCarDetails(car, "highlights", highlights);

		JSONArray styles = obj.optJSONArray("styles");
		saveCarDetails(car, "styles", styles);

		JSONArray features = obj.optJSONArray("features");
		saveCarDetails(car, "features", features);

		JSONArray specs = obj.optJSONArray("spec");
		saveCarDetails(car, "spec", specs);

		JSONArray safety = obj.optJSONArray("safety");
		saveCarDetails(car, "safety", safety);

		cars.add(car);
	}

	/*---------------- Save Car Details ------------------*/

	private void saveCarDetails(Car car, String type, JSONArray array) {
		int i;

		if (array == null) {
			array = new JSONArray();
		}

		int maxDetailsCount = array.length();
		// An empty array adds nothing to count, so the completion check runs again here in case
		// every counted unit for the car has already finished.
		if (maxDetailsCount == 0) {
			updateSyncProcessFlag();
		}
		// Interior pictures hang off a single details row of type interior, created only when
		// there is at least one picture.
		if (type.equalsIgnoreCase("interior")) {
			if (maxDetailsCount >= 1) {
				CarDetails carDetail = new CarDetails();
				carDetail.setCar_id(car.get_id());
				carDetail.setCar_presentation_id(car.getPresentationId());
				carDetail.setType(type);

				// The saved row's id links each image. Image rows are saved before their
				// downloads, so they exist even when a download fails.
				final CarDetails carDetailsSaving = carDetailsRepository.save(carDetail);
				// Downloads go to a per-call pool with 25 core threads, up to 256 threads and a
				// 128-slot queue. Submitting more than 384 tasks at once throws
				// RejectedExecutionException under the default policy.
				ThreadPoolExecutor executor = new ThreadPoolExecutor(25, 256, 1L,
						TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(128));

				for (int j = 0; j < array.length(); j++) {
					JSONObject obj = array.optJSONObject(j);

					CarImage carImage = new CarImage();
					carImage.setDetailId(carDetailsSaving.get_id());
					carImage.setImgUrl(obj.optString("picUrl"));
					carImage.setDisplayOrder(obj.optInt("displayOrder"));
					carImageRepository.save(carImage);

					if (!TextUtils.isEmpty(carImage.getImgUrl())) {
						new DownloadImageTask(context, "others", carImage.getImgUrl(),
								new OnSyncListener<HttpResponseObject>() {
									@Override
									public void onPrepare() {

									}

									@Override
									public void onProgressUpdate(int percentage) {

									}

									@Override
									public void onComplete(HttpResponseObject response) {
										doneCount.increment();
										updateSyncProcessFlag();
										saveFailedImageUrl(carImage.getImgUrl(), car.getStatus(), response);
									}
								}).executeOnExecutor(executor);
					} else {

						doneCount.increment();
						updateSyncProcessFlag();
					}
				}
				// shutdown refuses further submissions but lets queued and running downloads
				// finish.
				executor.shutdown();
			}
		} else if (type.equalsIgnoreCase("video")) {
			// Videos have no download, so each saved row counts at once.
			for (i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				CarVideo carVideo = new CarVideo();
				carVideo.setCarPresentationId(car.getPresentationId());
				carVideo.setVideoTitle(obj.optString("videoName"));
				carVideo.setVideoUrl(obj.optString("videoUrl"));
				carVideo.setStreamingUrl(obj.optString("streamingUrl"));

				carVideoRepository.save(carVideo);

				doneCount.increment();
				updateSyncProcessFlag();
			}
		}
		else if (type.equalsIgnoreCase("news")) {
            // News rows for this presentation id are replaced, and none of this touches the
            // progress counters.
            carNewsRepository.deleteBy("car_presentation_id",car.getPresentationId());
			for (i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				CarNews carNews = new CarNews();
				carNews.setCarPresentationId(car.getPresentationId());
				carNews.setName(obj.optString("name"));
				carNews.setUrl(obj.optString("url"));
				carNews.setRootURL(obj.optString("rootURL"));

				carNewsRepository.save(carNews);
			}

			// Reads every news row only to log the total.
			List<CarNews> listNews = carNewsRepository.findAll();

			Log.i("saveCarDetails", "saveCarDetails: "+listNews.size());
		}
		else {
			ThreadPoolExecutor executor = new ThreadPoolExecutor(25, 256, 1L,
					TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(128));

			for (int j = 0; j < array.length(); j++) {
				JSONObject obj = array.optJSONObject(j);

				final CarDetails d = new CarDetails();
				d.setCar_id(car.get_id());
				d.setCar_presentation_id(car.getPresentationId());
				d.setType(type);

				// For a color, the details row holds the color name and code; each picture is
				// saved as an image row under it and downloaded separately.
				if (type.equalsIgnoreCase("color")) {


					d.setTitle(obj.optString("color"));
					d.setDesc(obj.optString("colorCode"));
					final CarDetails carDetailsSaving = carDetailsRepository.save(d);

					// save image one by one
					JSONArray imgArr = obj.optJSONArray("picUrl");

					for (int k = 0; imgArr != null && k < imgArr.length(); k++) {
						JSONObject objImg = imgArr.optJSONObject(k);

						final CarImage carImage = new CarImage();
						carImage.setDetailId(carDetailsSaving.get_id());
						carImage.setImgUrl(objImg.optString("picUrl"));
						carImage.setDisplayOrder(objImg.optInt("displayOrder"));

						carImageRepository.save(carImage);
						if (!TextUtils.isEmpty(carImage.getImgUrl())) {
							new DownloadImageTask(context, "others", carImage.getImgUrl(),
									new OnSyncListener<HttpResponseObject>() {
										@Override
										public void onPrepare() {

										}

										@Override
										public void onProgressUpdate(int percentage) {

										}

										@Override
										public void onComplete(HttpResponseObject response) {
											doneCount.increment();
											updateSyncProcessFlag();
											saveFailedImageUrl(carImage.getImgUrl(), car.getStatus(), response);
										}
									}).executeOnExecutor(executor);
						} else {
							doneCount.increment();
							updateSyncProcessFlag();
						}
					}
				} else {
					d.setTitle(obj.optString("title"));
					d.setDesc(obj.optString("description"));
					d.setImgUrl(obj.optString("picUrl"));
					carDetailsRepository.save(d);
				}

				// Every element of these types counts one unit here: when its download finishes if
				// the image URL is non-empty, otherwise at once. For color rows this is the
				// per-color unit counted in downloadEachModule.
				if (!TextUtils.isEmpty(d.getImgUrl())) {
					new DownloadImageTask(context, "others", d.getImgUrl(),
							new OnSyncListener<HttpResponseObject>() {
								@Override
								public void onPrepare() {

								}

								@Override
								public void onProgressUpdate(int percentage) {

								}

								@Override
								public void onComplete(HttpResponseObject response) {
									doneCount.increment();
									updateSyncProcessFlag();
									saveFailedImageUrl(d.getImgUrl(), car.getStatus(), response);
								}
							}).executeOnExecutor(executor);
				} else {
					doneCount.increment();
					updateSyncProcessFlag();
				}
			}
			// Like the interior pool, this one stops taking submissions but completes its pending
			// downloads.
			executor.shutdown();
		}

	}

	/*---------------- Save Car Details Ends ------------------*/


	private void downloadImage(final String carImgUrl, final String carStatus) {
		// Counts one unit for the given URL, either after its download finishes or at once when
		// the URL is empty, and records a failed download with the given status.
		if (!carImgUrl.isEmpty()) {
			new DownloadImageTask(context, "others", carImgUrl, new OnSyncListener<HttpResponseObject>() {
				@Override
				public void onPrepare() {

				}

				@Override
				public void onProgressUpdate(int progress) {

				}

				@Override
				public void onComplete(HttpResponseObject r) {
					doneCount.increment();
					updateSyncProcessFlag();
					saveFailedImageUrl(carImgUrl, carStatus, r);
				}
			}).execute();
		} else {
			doneCount.increment();
			updateSyncProcessFlag();
		}
	}

	/**
	 * Each stored URL is downloaded again as type car. The record is kept as the task tag, so the
	 * callback deletes exactly that row when the download returns status 200; any other outcome
	 * leaves it for the next run.
	 */
	private void syncFailedImageUrl(List<ImageUrl> imageUrlList) {
		for (final ImageUrl i : imageUrlList) {
			Log.d("NISSAN", "syncing failed image: " + i.getImgUrl());

			DownloadImageTask task = new DownloadImageTask(context, "car", i.getImgUrl(), null);
			task.setTag(i);

			task.setOnSyncListener(new OnSyncListener<HttpResponseObject>() {
				@Override
				public void onPrepare() {

				}

				@Override
				public void onProgressUpdate(int percentage) {

				}

				@Override
				public void onComplete(HttpResponseObject response) {
					// Counted against the target that doInBackground raised by the size of this
					// list.
					doneCount.increment();
					updateSyncProcessFlag();
					if (response != null && response.getStatusCode() == 200) {
						ImageUrl imageUrl = (ImageUrl) task.getTag();
						imageUrlRepository.delete(imageUrl);
					}
				}
			});

			task.execute();
		}
	}

	/**
	 * A null response or any status other than 200 counts as failed. The URL is stored with the
	 * car's status and the current time so the next run retries it.
	 */
	private void saveFailedImageUrl(String imgUrl, String status, HttpResponseObject r) {
		if (r == null || r.getStatusCode() != 200) {
			String url = imgUrl;

			Log.d("NISSAN", "Saving failed image url: " + imgUrl);

			// Marks the task's current response, which by now is the car list response later
			// passed to the completion callback.
			response.setImageFailedDownload(true);

			ImageUrl imageUrl = new ImageUrl(url);
			imageUrl.setStatus(status);
			imageUrl.setModifiedDate(new DateTime().getMillis());

			imageUrlRepository.save(imageUrl);
		}
	}

	/*------- Progress related ---------*/
	private synchronized void updateSyncProcessFlag() {
		// Publishes progress on every call, then moves on only when doneCount exactly equals its
		// target.
		publishProgress();
		Log.e("carfailed", "doneCount: -> " + doneCount.getCount());
		Log.e("carfailed", "doneCount getMaxCount: -> " + doneCount.getMaxCount());
		if (syncCompleted()) {
			// The index advances before the choice is made: another car starts while the index is
			// within the list, otherwise the run is finished.
			valueObj++;
			if (arrCarList != null && valueObj < arrCarList.length()) {
				startDownloadModule();
			} else {
				// Completion is sent at most once. Only then is the first-sync flag set, so later
				// runs are delta syncs, and the server time from the start of this run is stored
				// as the next last sync date.
				if (!isCallbackfire) {
					onCompleteCallback(response);
					isCallbackfire = true;
					List<ImageUrl> LocallyFailedImageUrls = imageUrlRepository.findAll();
					Log.e("carfailed", "number of image null: -> " + LocallyFailedImageUrls.size());
					fileUtil.savePreference("presentation firstsync", true);
					fileUtil.savePreference("presentation lastsync date (v1.11.0)", nextsyncdate);
				}
			}
		}
	}

	private boolean syncCompleted() {
		return doneCount.reachedMaxCount();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);

		// Done items over the current car's expected items, truncated toward zero; for example, 6
		// of 8 gives 75.
		int percentage = (int) (((double) doneCount.getCount() / allCount.getCount()) * 100);
		onProgressUpdateCallback(percentage);
	}

	@Override
	protected void onPostExecute(HttpResponseObject r) {
		// A successful result completes here only if counting has already finished and no callback
		// was sent; otherwise completion waits for the remaining download callbacks.
		if (r != null && r.success()) {
			if (syncCompleted() && !isCallbackfire) {
				onCompleteCallback(r);
			}
		} else {
			if (r == null) {
				Log.d("NISSAN", "Exception: Timeout, unable to reach host");
			} else {
				Log.d("NISSAN", "Exception: " + r.getStatusCode() + ", " + r.getResponse());
			}

			// Failures and null results always report, without checking the callback flag.
			onCompleteCallback(r);
		}
	}
}
