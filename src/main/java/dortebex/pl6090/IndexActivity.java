/*
 * Shows a list of entries fetched in the background, with special rows for the FIRST, LAST and
 * CALL constants and a regular row for every other entry. Regular rows show a portrait, title,
 * subtitle and a header chosen by gender. Tapping a regular row opens IndexDetailsActivity with
 * the entry's fields as Intent extras. Its call button either starts a call or shows a dialog when
 * the device has no telephony. Portraits download on a shared static pool of three threads and are
 * posted back to the UI thread through handler. Row tags 0 to 3 decide whether a recycled view can
 * be reused.
 */
package dortebex.pl6090;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import dortebex.pl6090.api.Index;
import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.logging.LogFactory;
import dortebex.pl6090.utils.NorvazoHttpUtils;
import dortebex.pl6090.utils.ConfigManager;
import dortebex.pl6090.utils.EmptySingleEntity;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.HebrewButtonLayout;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.ImageCache;
import dortebex.pl6090.utils.ImageUtils;
import dortebex.pl6090.utils.ListAsyncCallback;
import dortebex.pl6090.utils.WebViewUtils;

public class IndexActivity extends BaseActivity{

	/**
	 * Shared by every instance of the activity and created on first use by getExecutor.
	 */
	private static Executor executor;
	/**
	 * Caps how many portrait downloads run at once across all rows.
	 */
	private static final int THREAD_POOL_SIZE = 3;
	/**
	 * Handed, together with index, to the ListAsyncCallback below, whose onResult receives an
	 * EmptySingleEntity and a list of Index.
	 */
	private EmptySingleEntity emptySingleEntity = new EmptySingleEntity();
	private Index index = new Index();
	/**
	 * Created in onCreate on the main thread, so runnables posted to it run on the UI thread;
	 * background work posts its view updates through it.
	 */
	private Handler handler;
	private ListView listContainer;
	private Context context;
	private ProgressBar progressBar;
	private QuestionsController questionsController;
	/**
	 * The call button listener reads this field at click time, and showNoTelephonyMessageBox shows
	 * it as the dialog message.
	 */
	private String phoneNumber = "";
	
	@Override
	protected void onStart() {
		super.onStart();
		// Both analytics calls run on every start, including a return from the details page, not
		// only on creation.
		FlurryUtils.logEvent("IndexPage");
		EasyTracker.getTracker().trackView("IndexPage");
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_layout);
        context = this;
        phoneNumber = ConfigManager.getInstance(context).getFreePhoneNumber();

        // This handler is captured by the adapter and by the callbacks below; questionsController
        // gets a separate one.
        handler = new Handler();
        listContainer = (ListView) findViewById(R.id.index_list_container);

        TabBarController.init(this, TabBarCommands.INDEX.toString());
        questionsController = new QuestionsController(this, new Handler(), (WebView) findViewById(R.id.questions_content));
        questionsController.initialize();
        
        // The fetch starts immediately. onResult and onError do their view work through posted
        // runnables rather than touching views directly from the callback.
        NorvazoHttpUtils.getIndex(new ListAsyncCallback<EmptySingleEntity, Index>(emptySingleEntity, index) {
        	
        	@Override
        	public void onResult(EmptySingleEntity single, final List<Index> list) {

        		// Fetched once and captured by every getView call.
        		final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		
        		// getView is fully overridden and each branch inflates its own layout, so rows
        		// never come from the default ArrayAdapter layout for the resource given here.
        		final ArrayAdapter<Index> adapter = new ArrayAdapter<Index>(context, R.layout.index_item_layout, list) {

					// Runs on a pool thread and reuses the cached bitmap when the cache holds one
					// for the same url; otherwise it downloads the image. The result is then
					// stored and the runnable is run on the handler's thread. A null url becomes
					// an empty id. Example: a cache with id U and url U skips the download, but a
					// cache with id V downloads U and overwrites the cache with U.
					public void updateImage(final Handler handler, final ImageCache<String> cache, final String url, final Runnable runnable) {
						getExecutor().execute(new Runnable() {
							
							@Override
							public void run() {
								final String imageId = url == null ? "" : url;
								
								final Bitmap bitmapImage;
								
								if (cache != null && cache.isCached() && imageId.equals(cache.getImageId())) {
									bitmapImage = cache.getBitmap();
								} else {
									bitmapImage = ImageUtils.getImageBitmap(url);
								}
								
								// The cache is written on the handler's thread rather than the
								// pool thread, so the row callback that reads it on the same
								// thread sees the new bitmap.
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										if (cache != null) {
											cache.setBitmap(bitmapImage, imageId);
										}
										runnable.run();
									}
								});
							}
						});
					}
					
        			@Override
        			public View getView(final int position, View convertView, ViewGroup parent)  {
               		 	
        				// The special rows are recognised by reference against the Index
        				// constants, not by field values.
        				final Index currentIndex = list.get(position);

                		 // -1 stands for "no usable recycled view". No branch accepts -1, so it
                		 // forces inflation.
                		 Integer tag = -1;
                		 
                		 // Tags mean 0 first, 1 call, 2 regular, 3 last. A recycled view is kept
                		 // only if its tag matches the branch taken; otherwise a new layout is
                		 // inflated.
                		 if (convertView != null && convertView.getTag() != null) {
                			 tag = (Integer) convertView.getTag();
                		 }
                		 
                		 if (currentIndex == Index.FIRST) {
                			 
                			 if (convertView == null || tag != 0) {
                				 convertView = layoutInflater.inflate(R.layout.index_first_item_layout, null);
                			 }
                			 
                			 final WebView content = (WebView)convertView.findViewById(R.id.item_first_content);
                			 
                			 // WebView loading is posted, so it runs after getView has returned
                			 // the view.
                			 handler.post(new Runnable() {
                				 
                				 @Override
                				 public void run() {
									WebViewUtils.transpareWebView(content);
									// The first and last rows share one HTML generator and differ
									// only in the string resource.
									content.loadDataWithBaseURL("http://google.com", 
											HtmlUtils.generateHtmlForIndexFirst(context.getString(R.string.index_first_cell)), 
											"text/html", "UTF-8", "");
                				 } 
                			 });
                			
                			 // Set after any inflation so the next recycle check recognises this
                			 // layout.
                			 convertView.setTag(0);
                		 } else if (currentIndex == Index.LAST) {
                			 
                			 if (convertView == null || tag != 3) {
                				 convertView = layoutInflater.inflate(R.layout.index_last_item_layout, null);
                			 }
                			 
                			 final WebView content = (WebView)convertView.findViewById(R.id.item_last_content);

                			 handler.post(new Runnable() {
                				 
                				 @Override
                				 public void run() {
                					 WebViewUtils.transpareWebView(content);
                					 content.loadDataWithBaseURL("http://google.com", 
         											HtmlUtils.generateHtmlForIndexFirst(context.getString(R.string.index_last_cell)), 
         											"text/html", "UTF-8", "");
                				 }
                			 });
                			 
                			 convertView.setTag(3);
                		 } else if (currentIndex == Index.CALL) {
                			 
                			 // The call row also reuses a view only when it carries its own tag,
                			 // 1.
                			 if (convertView == null || tag != 1) {
                				 convertView = layoutInflater.inflate(R.layout.index_call_item_layout, null);
                			 }
                			 
                			 final WebView content = (WebView)convertView.findViewById(R.id.item_call_content);
                			 
                			 handler.post(new Runnable() {
                				 
                				 @Override
                				 public void run() {
									WebViewUtils.transpareWebView(content);
									content.loadDataWithBaseURL("http://google.com", 
											HtmlUtils.generateHtmlForIndexCall(context.getString(R.string.index_call_cell)), 
											"text/html", "UTF-8", "");
                				 } 
                			 });
                			 
                			 convertView.setTag(1);
                		 } else {
                		 
                			// A regular row reuses a view only when it already has the regular
                			// layout, tag 2.
                			if (convertView == null || tag != 2) {
                				convertView = layoutInflater.inflate(R.layout.index_item_layout, null);
                			}
                			
                			final LinearLayout usualLayout = (LinearLayout)convertView.findViewById(R.id.index_usual_container);
                		 
                			final ImageView portrait = (ImageView)convertView.findViewById(R.id.portrait);
                			final HebrewButtonLayout callButton = (HebrewButtonLayout)convertView.findViewById(R.id.button_now_make_call);
                			final HebrewButtonLayout greenButton = (HebrewButtonLayout)convertView.findViewById(R.id.green_button);
                		 
                			final TextView header = (TextView)convertView.findViewById(R.id.item_header);
                			final TextView title = (TextView)convertView.findViewById(R.id.item_title);
                			final TextView subtitle = (TextView)convertView.findViewById(R.id.item_subtitle);
                			// The position the portrait is bound to, so a load for an earlier one
                			// leaves a recycled row alone.
                			portrait.setTag(position);

                			// All binding for a regular row is deferred to the UI thread queue.
                			// The row may be recycled before this runs, and the portrait callback
                			// re-checks the tag before drawing.
                			handler.post(new Runnable() {
                			
                				@Override
                				public void run() {
					                // Clears the previous binding's image so a recycled row shows
					                // no stale portrait while the new one loads.
					                portrait.setImageBitmap(null);
					                
					                // Load the portrait with a short delay so scrolling is not blocked
					                handler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											// The final runnable draws from the entry's cache,
											// which updateImage has just filled on this same
											// thread.
											updateImage(handler, 
																list.get(position).getImageCache(), 
																list.get(position).getImageUrl(), 
																new Runnable() {
																	
																	@Override
																	public void run() {
																		// Example: a row bound to position 5 is recycled for
																		// position 12 before the load for 5 ends. The
																		// portrait tag is now 12, so the result for 5 is not
																		// drawn.
																		if (Integer.valueOf(position).equals(portrait.getTag()))
																			portrait.setImageBitmap(list.get(position).getImageCache().getBitmap());
																	}
																});
										}
									}, 500L);
					                
									// A gender of "F" or "female" selects the female badge and
									// header. Any other value, such as "M", gets the male ones.
									if (currentIndex.getGender().equals("F") || currentIndex.getGender().equals("female")) {
										greenButton.setButtonBackground(R.drawable.badge_available_bg);
										greenButton.setButtonTitle(R.drawable.badge_available_female_title);
										header.setText(R.string.index_female);
									} else {
										greenButton.setButtonBackground(R.drawable.badge_available_bg);
										greenButton.setButtonTitle(R.drawable.badge_available_male_title);
										header.setText(R.string.index_male);
									}
		                		 
									title.setText(currentIndex.getTitle());
									subtitle.setText(currentIndex.getSubtitle());
									
									// The listener is replaced on every bind, so a recycled row
									// opens the entry it now shows.
									usualLayout.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(context, IndexDetailsActivity.class);
											
											// These keys must match the ones IndexDetailsActivity
											// reads; a mismatch yields null there.
											intent.putExtra("mistikanim.index.title", currentIndex.getTitle());
											intent.putExtra("mistikanim.index.subtitle", currentIndex.getSubtitle());
											intent.putExtra("mistikanim.index.description", currentIndex.getDescription());
											// The disclaimer is the same string shown in the last
											// list row.
											intent.putExtra("mistikanim.index.disclaimer", context.getString(R.string.index_last_cell));
											intent.putExtra("mistikanim.index.imageUrl", currentIndex.getImageUrl());
											intent.putExtra("mistikanim.index.extension", currentIndex.getExtension());
											
						                	// The same gender rule as the row header, so the
						                	// details page shows the same header text.
						                	if (currentIndex.getGender().equals("F") || currentIndex.getGender().equals("female")) {
												intent.putExtra("mistikanim.index.header", context.getString(R.string.index_female));
											} else {
												intent.putExtra("mistikanim.index.header", context.getString(R.string.index_male));
											}
											
											intent.putExtra("mistikanim.typeOfActivity", IndexDetailsActivity.class.getSimpleName());
											context.startActivity(intent);
										}
									});
									
									callButton.setButtonBackground(R.drawable.call_now_button_black_bg);
									callButton.setButtonTitle(R.drawable.call_now_button_black_title);
									
									callButton.setButtonClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// Telephony is checked at click time. Devices without
											// it get a dialog instead of a call intent.
											boolean hasPhoneFeature = context.getPackageManager()
													.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
											Log.d("indexActivity", phoneNumber);
											if (hasPhoneFeature) {
												Intent intent = new Intent(Intent.ACTION_CALL);
												intent.setData(Uri.parse(phoneNumber));
												context.startActivity(intent);
											} else {
												showNoTelephonyMessageBox();
											}
										}
									});
                				}
                			}); 
                			 
							// Tagged as a regular row so it is reused only by this branch.
							convertView.setTag(2);
                		 }

              		     return convertView;
        			}
        			
        			@Override
        			public int getViewTypeCount() {
        				// Tells ListView how many kinds of recycled views to keep apart.
        				return 3;
        			}
        			
        			@Override
        			public int getItemViewType(int position) {
        				// Example with 10 items: positions 0 and 9 give 0, positions 4 and 8 give
        				// 1, and all others give 2.
        				if (position == 0 || position == getCount() - 1) {
        					return 0;
        				} else if (position % 4 == 0) {
        					return 1;
        				} else {
        					return 2;
        				}
        			}
        		};
        		
        		// The adapter is set and the progress bar hidden in one posted step on the UI
        		// thread.
        		handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Called for its side effect, since the first call hides the progress bar.
						getProgressBar();
						listContainer.setAdapter(adapter);
					}
				});               
        	}
        	
        	@Override
        	public void onError(String message, Throwable e) {
        		
        		// The error path also hides the progress bar and then shows a dialog whose only
        		// button dismisses it.
        		handler.post(new Runnable() {
					
					@Override
					public void run() {
		        		getProgressBar();
		        		AlertDialog messageBox = new AlertDialog.Builder(context).create();
		        		messageBox.setTitle(context.getString(R.string.error_dialog_title));
		        		messageBox.setMessage(context.getString(R.string.error_dialog_text));
		        		messageBox.setButton(context.getString(R.string.error_dialog_button), new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	dialog.dismiss();
		                    }
		                });
		        		messageBox.show();	
					}
				});
        		
        		// Logged right after posting the dialog, on the callback's thread.
        		LogFactory.get().e(IndexActivity.class, "parse error");
        	}
        });      
    }
    
    /**
     * Shown when the device cannot place calls; its single button only dismisses it.
     */
    private void showNoTelephonyMessageBox() {
    	AlertDialog messageBox = new AlertDialog.Builder(context)
        .create();
        messageBox.setMessage(phoneNumber);
        messageBox.setButton("901",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                }
            });
        messageBox.show();
    }
    
    // Lazily looks up the progress bar and hides it
    private ProgressBar getProgressBar() {
    	// Visibility is changed only on the first lookup. Later calls return the cached reference
    	// and leave visibility alone.
    	if (progressBar == null) {
    		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
    		progressBar.setVisibility(View.GONE);
    	}
    	
    	return progressBar;
    }
    
    private static Executor getExecutor() {
    	// Reached from updateImage, which is invoked from runnables posted to the main-thread
    	// handler.
    	if (executor == null) {
    		executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
    	}
    	
    	return executor;
    }
}
