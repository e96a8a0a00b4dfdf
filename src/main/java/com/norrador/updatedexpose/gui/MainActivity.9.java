package com.norrador.updatedexpose.gui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_EmployeeHashMap;
import com.norrador.updatedexpose.container.Company_EmployeesHashMap;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.container.Magazine_EditorialHashMap;
import com.norrador.updatedexpose.container.Magazine_EditorialsHashMap;
import com.norrador.updatedexpose.container.Magazine_HashMap;
import com.norrador.updatedexpose.container.Magazine_ImageHashMap;
import com.norrador.updatedexpose.container.Magazine_ImagesHashMap;
import com.norrador.updatedexpose.container.Search_HashMap;
import com.norrador.updatedexpose.design.DesignAttributesHashMap;
import com.norrador.updatedexpose.design.DesignImagesHashMap;
import com.norrador.updatedexpose.fragment.ClusteringMapFragment;
import com.norrador.updatedexpose.fragment.FavoritesFragment;
import com.norrador.updatedexpose.fragment.FavoritesNavigationFragment;
import com.norrador.updatedexpose.fragment.HomeScreenSearchFragment;
import com.norrador.updatedexpose.fragment.phone.ImprintFragment;
import com.norrador.updatedexpose.fragment.tablet.AboutUsFragment;
import com.norrador.updatedexpose.fragment.tablet.MiddleNavigationFragment;
import com.norrador.updatedexpose.fragment.tablet.SideMenuFragment;
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.model.adapter.FavoritesPageFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements 	SideMenuFragment.OnsideMenuFragmentListener,
																MiddleNavigationFragment.OnNavigationButtonClickListener, 
																HomeScreenSearchFragment.OnSearchFragmentListener, 
																ImprintFragment.ImprintPhoneFragmentListener, 
																FavoritesFragment.FavoritesFragmentListener,
																FavoritesPageFragment.FavouritesPageFragmentListener,
																FavoritesNavigationFragment.ListChangeCallbacks,
																AboutUsFragment.AboutUsListener{

	
	private Adjuster adjuster;
	
	//-- Container Classes
	private Magazine_HashMap magazineHashMap;
	/**
	 * Each completion map holds one false entry per image expected for its section. It is rebuilt
	 * from scratch on every successful response.
	 */
	private HashMap<String, Object> magImgsCompleteHashMap;
	private DesignAttributesHashMap designHashMapContainer;
	private DesignImagesHashMap imagesHashMapContainer;
	private HashMap<String, Object> desginImgsCompleteHashMap;
	private Company_HashMap companyHashMap;
	private HashMap<String, Object> magCompanyImgsCompleteHashMap;	
	
	private Search_HashMap searchHashMap;
	

	//-- get image by async task --------------------------------------------------------------------------------------------
	private class taskImageHandler{
		
		private Handler handler = new Handler();
		
		/**
		 * Each attempt builds a fresh instance, so each retry gets its own Handler. That Handler
		 * binds to the Looper of the calling thread, so this must run on a thread with a Looper.
		 * The callers here run it from onPostExecute, which is the main thread.
		 */
		public taskImageHandler(final String mode, final String filename, final String url, final String extension, final String dir, final Context context){
			try{
				new GetImageAsyncTask(mode, filename, url, extension, dir, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}catch(RejectedExecutionException re){
				Log.e("taskImageHandler for " + mode, "RejectedExecutionException : " + re.toString());
				
				// retry once the thread pool has room again
				Runnable runnable = new Runnable(){
					@Override
					public void run() {
						new taskImageHandler(mode, filename, url, extension, dir, context);
					}				
				};

				// A rejected task is retried after TASK_POOL_REJECTION_OFFSET_TIME with the same
				// arguments. There is no attempt limit, so it keeps retrying until the pool
				// accepts it.
				handler.postDelayed(runnable, CONST.TASK_POOL_REJECTION_OFFSET_TIME);
			}			
		}		
		
	}
	
	//GetInfos SearchAsyncTask
	private class GetInfosSearchAsyncTask extends AsyncTask<String, Void, JSONObject>{
		
		private RelativeLayout searchProgressLayout = null;
		private String path;
		private boolean updateMap;
		private boolean triggerMapReload;
		private Context context;
		
		@Override
		protected void onPreExecute() {
			if(searchProgressLayout != null){
				searchProgressLayout.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			Log.i("GET SEARCH ASYNC", "START...");
			HttpRequestHandler httpRequestHandler = new HttpRequestHandler();
			// params are ignored. The path and context come from the constructor, and the search
			// parameter suffix is appended to the path.
			return httpRequestHandler.httpRequest("REQUEST_SEARCH", path + ((SeApplication) getApplicationContext()).getCONST().URL_SEARCH_GET_PARAMETER, context);
	
		}

		public GetInfosSearchAsyncTask(String path, RelativeLayout searchProgressLayout, Context context, boolean updateMap, boolean triggerMapReload){
			this.path = path;
			this.searchProgressLayout = searchProgressLayout;
			this.updateMap = updateMap;
			this.triggerMapReload = triggerMapReload;
			this.context = context;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			
			try{
				// Only 200, 201, 203 and 204 count as success. Any other code leaves searchHashMap
				// unchanged and schedules no retry.
				if(result.getInt("status code") == 200 || result.getInt("status code") == 201 || result.getInt("status code") == 203 || result.getInt("status code") == 204){
					searchHashMap = new Search_HashMap(result);
					
					new taskHandler(searchProgressLayout);  
				}				
			}catch(Exception e){
				// A null result or a missing "status code" key throws and lands here. The retry
				// then passes getBaseContext() rather than the original context, and keeps the
				// same path and map flags.
				Log.e(getClass().getSimpleName(), "CATCH NO INTERNET, REPEAT...");
				  //RETRY Task
				  Handler handler = new Handler();
				  Runnable runnable = new Runnable(){
				   @Override
				   public void run() {
					   new GetInfosSearchAsyncTask(path, searchProgressLayout, getBaseContext(), updateMap, triggerMapReload).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				   }  
				  };
				  handler.postDelayed(runnable, CONST.TASK_NO_INTERNET_OFFSET_TIME);
			}
			
			// This runs whether the request succeeded, failed or was rescheduled. The map is
			// refreshed from whatever searchHashMap currently holds.
			if(updateMap){					
				ClusteringMapFragment mmmf = (ClusteringMapFragment)getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER");
				
				if(mmmf != null && adjuster.checkConnectivity()){
					
					// When triggerMapReload is true, nothing is flagged or redrawn here.
					if(!triggerMapReload){
						mmmf.setMapReloadFlag();
						
						// A hidden map fragment only gets the reload flag, which marks it to
						// reload. A visible one is also redrawn immediately.
						if(mmmf.isVisible()){
							mmmf.updateMapContent();
						}	
					}					
				}						
			}
			
		}
		
	}
	
	//GetInfos DesignAsyncTask
	private class GetInfosDesignAsyncTask extends AsyncTask<String, Void, JSONObject>{
		
		private Context context;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			Log.i("GET DESIGN ASYNC", "START");
			HttpRequestHandler httpRequestHandler = new HttpRequestHandler();
			
			return httpRequestHandler.httpRequest("REQUEST_DESIGN",null, context);			

		}
		
		GetInfosDesignAsyncTask(Context context){
			this.context = context;
		}
		
		@Override
		protected void onPostExecute(JSONObject result2) {
			
			try{
				if(result2.getInt("status code") == 200 || result2.getInt("status code") == 201 || result2.getInt("status code") == 203 || result2.getInt("status code") == 204){						
					//JsonObject to Container
					designHashMapContainer = new DesignAttributesHashMap(result2);
					imagesHashMapContainer = new DesignImagesHashMap(result2);
					desginImgsCompleteHashMap = new HashMap<String, Object>();
					for(String k : imagesHashMapContainer.getImagesHashMap().keySet()){
						// Every expected design image is registered as false under "id_modified".
						// That is the same string used as the download filename below, so a
						// downloaded file can be matched back to its entry.
						desginImgsCompleteHashMap.put((String) ((HashMap<?, ?>) imagesHashMapContainer.getImagesHashMap().get(k)).get("id")+"_"+(String) ((HashMap<?, ?>) imagesHashMapContainer.getImagesHashMap().get(k)).get("modified"), false);
						String url		  				= CONST.URL_FILE+imagesHashMapContainer.getSource()+"/media/"+(String) ((HashMap<?, ?>) imagesHashMapContainer.getImagesHashMap().get(k)).get("id");									
						String filename					= (String) ((HashMap<?, ?>) imagesHashMapContainer.getImagesHashMap().get(k)).get("id")+"_"+(String) ((HashMap<?, ?>) imagesHashMapContainer.getImagesHashMap().get(k)).get("modified");	
						String extension				= (String) ((HashMap<?, ?>) imagesHashMapContainer.getImagesHashMap().get(k)).get("formatExtension");
						// The cast requires the app's Application class to be SeApplication.
						// Otherwise it throws, and the catch below only logs the failure.
						String dir						= ((SeApplication) getApplicationContext()).getCONST().DIR_DESIGN;
						new taskImageHandler("IMAGE_DESIGN", filename, url, extension, dir, context);
					}
				}				
			}catch(Exception e){
				// A failure is only logged and is not retried. Images queued before the exception
				// stay queued, and the completion map stays partly filled.
				Log.e(getClass().getSimpleName(), e.toString()+"");
			}			
		}
		
	}
	
	//GetInfos CompanyAsyncTask
	private class GetInfosCompanyAsyncTask extends AsyncTask<String, Void, JSONObject>{
		
		private String magazineCompanyId;
		private Context context;

		public GetInfosCompanyAsyncTask(String magazineComanyId, Context context){
			this.magazineCompanyId = magazineComanyId;
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			Log.i("GET COMP ID ASYNC", "START");
			HttpRequestHandler httpRequestHandler = new HttpRequestHandler();
			
			return httpRequestHandler.httpRequest("REQUEST_COMPANY", magazineCompanyId, context);			

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			
			try{
				if(result.getInt("status code") == 200 || result.getInt("status code") == 201 || result.getInt("status code") == 203 || result.getInt("status code") == 204){					
					//JsonObject to Container
					companyHashMap = new Company_HashMap(result);	
					magCompanyImgsCompleteHashMap = new HashMap<String, Object>();
					// Company completion keys include the extension while the download filename
					// does not. For example, id "7", timestamp "1400" and extension "jpg" give key
					// "7_1400.jpg" and filename "7_1400".
					magCompanyImgsCompleteHashMap.put(
							companyHashMap.get("companyImageId")+"_"+companyHashMap.get("companyImageTimestamp")+"."+companyHashMap.get("companyImageFormatExtension"),
							false);
					magCompanyImgsCompleteHashMap.put(
							companyHashMap.get("companyLogoId")+"_"+companyHashMap.get("companyLogoTimestamp")+"."+companyHashMap.get("companyLogoFormatExtension"),
							false);
					Company_EmployeesHashMap cEmployeesHashMap = (Company_EmployeesHashMap)companyHashMap.get("companyEmployees");
					// A company without an employees entry still gets its image and logo
					// requested.
					if(cEmployeesHashMap != null){

						for(Iterator<?> keysCEmp = cEmployeesHashMap.keySet().iterator(); keysCEmp.hasNext();){
							String k = (String)keysCEmp.next();
							Company_EmployeeHashMap cEmployeeHashMap = (Company_EmployeeHashMap)cEmployeesHashMap.get(k);
							magCompanyImgsCompleteHashMap.put(cEmployeeHashMap.get("ceId")+"_"+cEmployeeHashMap.get("ceTimestamp")+"."+cEmployeeHashMap.get("ceFormatExtension"), false);

							String filename					= cEmployeeHashMap.get("ceId")+"_"+cEmployeeHashMap.get("ceTimestamp");
							String url						= CONST.URL_FILE+cEmployeeHashMap.get("ceSource")+"/media/"+cEmployeeHashMap.get("ceId");
							String extension				= cEmployeeHashMap.get("ceFormatExtension").toString();
							String dir						= ((SeApplication) getApplicationContext()).getCONST().DIR_MAIN;
							new taskImageHandler("IMAGE_COMPANY", filename, url, extension, dir, context);
						}
					}
					// Employee images are queued before these. A missing image or logo field
					// throws on toString(), which still leaves the employee downloads running.
					String filename					= companyHashMap.get("companyImageId")+"_"+companyHashMap.get("companyImageTimestamp").toString();
					String url						= CONST.URL_FILE+companyHashMap.get("companyImageSource")+"/media/"+companyHashMap.get("companyImageId");
					String extension				= companyHashMap.get("companyImageFormatExtension").toString();
					String dir						= ((SeApplication) getApplicationContext()).getCONST().DIR_MAIN;
					new taskImageHandler("IMAGE_COMPANY", filename, url, extension, dir, context);
					String filename2				= companyHashMap.get("companyLogoId")+"_"+companyHashMap.get("companyLogoTimestamp");
					String url2						= CONST.URL_FILE+companyHashMap.get("companyLogoSource")+"/media/"+companyHashMap.get("companyLogoId");
					String extension2				= companyHashMap.get("companyLogoFormatExtension").toString();
					String dir2						= ((SeApplication) getApplicationContext()).getCONST().DIR_MAIN;
					new taskImageHandler("IMAGE_COMPANY", filename2, url2, extension2, dir2, context);
					
				}				
			}catch(Exception e){
				// Failures are logged only. A partly built magCompanyImgsCompleteHashMap remains
				// assigned.
				Log.e(getClass().getSimpleName(), e.toString()+"");
			}			
		}
		
	}
	
	//GetInfos MagazineAsyncTask
	private class GetInfosMagazineAsyncTask extends AsyncTask<String, Void, JSONObject>{
		
		private Context context;
		
		public GetInfosMagazineAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			Log.i("GET MAGAZINE ASYNC", "START");
			HttpRequestHandler httpRequestHandler = new HttpRequestHandler();
			
			return httpRequestHandler.httpRequest("REQUEST_MAGAZINE", null, context);		

		}
		
		@Override
		protected void onPostExecute(JSONObject result2) {
			
			try{									
				if(result2.getInt("status code") == 200 || result2.getInt("status code") == 201 || result2.getInt("status code") == 203 || result2.getInt("status code") == 204){						
					//JsonObject to Container
					magazineHashMap = new Magazine_HashMap(result2);	
					// A missing "editorials" or "eImages" entry throws and is caught below. Images
					// queued before that point continue downloading.
					Magazine_EditorialsHashMap editorials = (Magazine_EditorialsHashMap)magazineHashMap.get("editorials");
					magImgsCompleteHashMap = new HashMap<String, Object>();
					for(Iterator<?> keys2 = editorials.keySet().iterator(); keys2.hasNext();){
						String k2 = (String)keys2.next();
						Magazine_EditorialHashMap editorial = (Magazine_EditorialHashMap)editorials.get(k2);
						Magazine_ImagesHashMap images = (Magazine_ImagesHashMap)editorial.get("eImages");					
						for(Iterator<?> keys3 = images.keySet().iterator(); keys3.hasNext();){
							String k3 = (String)keys3.next();
							Magazine_ImageHashMap magazineImageHashMap = (Magazine_ImageHashMap)images.get(k3);				
								// Magazine keys are "eiId_eiTimestamp" with no extension, matching
								// the filename built two lines below.
								magImgsCompleteHashMap.put(magazineImageHashMap.get("eiId")+"_"+magazineImageHashMap.get("eiTimestamp"), false);				
								// The source segment of this URL is a fixed literal, not read from
								// the image entry as it is for design and company images.
								String url		  				= CONST.URL_FILE+"12"+"/media/"+magazineImageHashMap.get("eiId");
								String filename					= magazineImageHashMap.get("eiId").toString()+"_"+magazineImageHashMap.get("eiTimestamp").toString();											
								String extension				= magazineImageHashMap.get("eiFormatExtension").toString();
								String dir						= ((SeApplication) getApplicationContext()).getCONST().DIR_MAIN;
								new taskImageHandler("IMAGE_MAGAZINE", filename, url, extension, dir, context);							
						}					
					}				
					
				 }
			} catch(Exception e){
				Log.e(getClass().getSimpleName(), e.toString()+"");
			}
		}
		
	}
	

	//Slideshow
	public class SlideshowObject{
		
		private String eId;
		private String teaserPath;
		private ArrayList<String> slideshowImagePathList = new ArrayList<String>();
		
		public String getEId(){
			return eId;
		}
		
		public String getTeaserPath(){
			return teaserPath;
		}
		
		public ArrayList<String> getSlideshowImagePathList(){
			return slideshowImagePathList;
		}
		
		
	}	
	
}
