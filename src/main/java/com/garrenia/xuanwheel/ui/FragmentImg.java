/*
 * Shows the image files in one folder as a grid, newest first, and lets the user tap cells to
 * build a selection that is sent to the host activity, merged into a gif, edited, deleted or
 * shared. The adapter's loopList holds the selected file names in tap order; currentPosition is
 * the imgList index of the last one, or -1. One selected image means single preview; more than one
 * switches to loop mode, where edit becomes merge and delete becomes cancel. updateMode, setMode
 * and setSendMode keep the footer icons, labels and isSendingLoopList in step with that selection
 * and with the sending state reported by the host.
 */
package com.garrenia.xuanwheel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.activitys.DiyDrawActivity;
import com.garrenia.xuanwheel.activitys.HostActivity;
import com.garrenia.xuanwheel.activitys.PictureProcessActivity;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.tools.ImgsToGif.ImgsToGif;
import com.garrenia.xuanwheel.ui.popupWindow.ImagesToshareWindow;
import com.garrenia.xuanwheel.ui.popupWindow.ImgsToGifPopWindow;
import com.garrenia.xuanwheel.utils.BlackPre;
import com.garrenia.xuanwheel.utils.FileUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;
import com.garrenia.xuanwheel.widget.EditerImgLayout;
import com.garrenia.xuanwheel.widget.GifImageView;
import com.garrenia.xuanwheel.widget.WaveAnimationLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The scroll listener is implemented so that a touch scroll with nothing selected can clear the
 * selection and hide the footer.
 */
public class FragmentImg extends Fragment implements AbsListView.OnScrollListener {
	
	/**
	 * Both the gallery pick and the camera capture return under this code; onActivityResult then
	 * forwards the picture to PictureProcessActivity under REQUEST_EDIT_PIC.
	 */
	private final int  REQUEST_ADD_PIC = 10;
	private final int  REQUEST_EDIT_PIC = 11;
	private View view;
	private RelativeLayout	butnSend;
	private TextView textSend;//发送按钮的字
	private View  viewSendOrStop;//发送按钮圆底
	private WaveAnimationLayout  butnEdit;
	private View  viewEditOrMerge;//编辑按钮圆底
	private WaveAnimationLayout  butnDel;
	private View  viewDelOrCancel;//删除按钮圆底
	private Button  butnShare;//分享按钮
	private GridView mGridView;
	private ImageBaseAdapter mBaseAdapter;
	private List<String>   imgList;//图片列表
	private ImageLoader.LoadImageCallback  loadCallback;
	private File   imgFile;
	Animation  scaleInAnim;
	private LinearLayout footLayout;
	private Animation animappear;
	private Animation animDismiss;
	private Animation animappear_share;
	private Animation animDismiss_share;
	/**
	 * Shown above the index badge when exactly one image is selected. Its bounds are set in
	 * initWidget, because setCompoundDrawables draws nothing without bounds.
	 */
	private Drawable selectedDrawable;
	/**
	 * Frame delay for merged gifs, 200 until the merge window's OK replaces it with the window's
	 * value.
	 */
	int gifDelay = 200;
	ImgsToGifPopWindow imgsToGifPopWindow;
	private ImagesToshareWindow imgsTosharePopWindow;
	/**
	 * Set just before the camera is launched. It is read back when the capture result arrives with
	 * no data Uri.
	 */
	private Uri cameraUri;
	
	private int currentPosition = -1;//循环播放列表中的当前图片位置(最后选进列表的图片)
	private int currentSendingGifPosition = -1;//当前发送或正在发送的gif位置
	
	private SendImg2BTListener sendListener;//发送图片到所绑定的Activity的监听器
	public boolean isSendingLoopList = false;//当前是否在发送循环列表
	
	public interface SendImg2BTListener{
		void   sendImg(String path);//发送单张图片到主activity
		void   sendImg(ArrayList<String> path);//发送循环列表图片到主activity
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement SendImg2BTListener; any other activity makes this cast
		// throw ClassCastException.
		sendListener = (SendImg2BTListener)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// imgList is created here, before onCreateView, so refreshList and the adapter always find
		// a list, even an empty one.
		imgFile = new File(Constant.IMG_PATH);
        imgList = new ArrayList<String>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls. It is detached from its old parent first,
		// because a view with a parent cannot be added to another one.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_img, container, false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        initWidget();
        initGridView();
        refreshList();//初始化gridview后刷新
		return view;
	}
	
	@Override
	public void onResume() {
		// The list is rescanned before the send button is redrawn, so files changed while the
		// fragment was hidden show up at once.
		refreshList();//从bb返回时，刷新列表
		setSendMode(getMode(), isSendingLoopList);
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ADD_PIC:
			if (Activity.RESULT_OK == resultCode) {
				Intent intent = new Intent(getActivity(), PictureProcessActivity.class);
				// A gallery pick returns the image as the data Uri. A capture that was given
				// EXTRA_OUTPUT may return no data, so the file at cameraUri is used instead.
				if (data != null && data.getData() != null) {
					intent.setData(data.getData());
				} else {
					if (cameraUri == null) {
						ToastUtils.makeText(getActivity(), R.string.unknown_err, Toast.LENGTH_SHORT).show();
						return;
					}
					intent.setData(cameraUri);
				}
				startActivityForResult(intent, REQUEST_EDIT_PIC);
			}
			break;
		case REQUEST_EDIT_PIC:
			if (Activity.RESULT_OK == resultCode) {
				refreshList();//编辑完成后刷新图片列表
				// A newly saved file has the latest modified time and sorts first, so scrolling to
				// the top brings it into view.
				scrollToTop();
			}
			break;
		default:
			break;
		}
	}

	private void initWidget(){//初始化控件
		// One listener serves all four footer buttons and chooses its action by view id.
		View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               switch (v.getId()) {
               case R.id.home_edit:
            	   // Edit does nothing until something is selected. In loop mode it opens the gif
            	   // merge preview; otherwise it opens the editor for the last selected image.
            	   if (currentPosition != -1) {
            		 //判断是否处于循环列表模式，
            		   if (mBaseAdapter.getMode()) {//处于循环列表模式，下面的按钮是合成gif，
            			   // getImgsToGifList returns null, after showing a toast, when any
            			   // selected file is a gif, so no preview opens. The window is created
            			   // once and then only given the new list.
            			   if (getImgsToGifList() != null) {
            					if(imgsToGifPopWindow==null){
           						 imgsToGifPopWindow = new ImgsToGifPopWindow(getActivity(), gifDelayListener, getImgsToGifList());
           					 }else{
           						imgsToGifPopWindow.setGifImgs(getImgsToGifList());
           					 }
           					 imgsToGifPopWindow.showAtLocation(butnEdit, Gravity.CENTER, 0, 0);//显示合成gif预览界面
           				}
					}else{
						//去编辑图片
						//选中位置的图片是.gif,则提示不能编辑
						if (imgList.get(currentPosition).endsWith(".gif")) {
							ToastUtils.makeText(getActivity(), getString(R.string.edit_gif_not_support)).show();
						}else{
							//调到编辑界面去编辑图片
	        				Intent intent = new Intent(getActivity(), DiyDrawActivity.class);
		        			intent.putExtra("imgName", imgList.get(currentPosition));
		        			startActivityForResult(intent, REQUEST_EDIT_PIC);//等待编辑完成返回刷新界面
		        			// The selection is cleared as the editor opens, so the list rescanned
		        			// on return starts with nothing selected.
		        			mBaseAdapter.getLoopList().clear();//每次进入编辑界面时，清空循环列表。选择了哪个就编辑哪个
		        			currentPosition = -1;
						}
					}
      				
				}
            	   
               break;
               case R.id.home_send://发送到蓝牙模块
            	    
            	    // While a loop list is being sent, this button means stop: the labels revert
            	    // and the service, if running, leaves loop mode.
            	    if (isSendingLoopList) {//正在循环发送，停止循环发送
						setSendMode(getMode(), false);
						if (HostActivity.mService != null) {
							HostActivity.mService.setIsLoopMode(false);
						}
					}else {
						if (sendListener != null && currentPosition != -1) {//sendListener 不能为空，当前位置不能为空
	             			 //判断是否处于循环列表模式
			            	   if (mBaseAdapter.getMode()) {
			            		    // In loop mode the whole selection goes out in tap order; for
			            		    // example, taps on C, A, B send [C, A, B].
			            		    sendListener.sendImg(mBaseAdapter.getLoopList());
			            		   checkGifPosition(currentPosition);
								}else {
									 //发送列表中位置为index的单张图片到具体的蓝牙连接设备上
									 sendListener.sendImg(imgList.get(currentPosition));
									 checkGifPosition(currentPosition);
									 // A single send clears the selection. The grid is redrawn 600
									 // ms later, through a Handler on the current thread.
									 mBaseAdapter.getLoopList().clear();//每次点击发送时，清空循环列表。选择了哪个就发送哪个
				        			 currentPosition = -1;
				        			 new Handler().postDelayed(new Runnable() {
				    					
				    					@Override
				    					public void run() {
				    						 mBaseAdapter.notifyDataSetChanged();//延时刷新列表
				    						
				    					}
				    				}, 600);
								 }
					}
					}
               break;
               case R.id.home_del://删除
            	   // The bound check keeps a stale currentPosition from indexing past the end of
            	   // imgList.
            	   if (currentPosition != -1 && currentPosition < imgList.size()) {
            		   if (mBaseAdapter.getMode()) {//处于循环模式
            			   //清空列表
            			   clearLoopList();
						}else{
							  // deletePic reads currentPosition, so it must still point at this
							  // image while the call runs.
							  deletePic(imgList.get(currentPosition));
							  dismissShare();
							  //删除后当前位置设为列表中最后一个
							  if (mBaseAdapter.getLoopList().size() > 0) {
								// After the delete, the marker moves to the last image still
								// selected, or to -1 when nothing is left.
								currentPosition = imgList.indexOf(mBaseAdapter.getLoopList().get(mBaseAdapter.getLoopList().size()-1));
							  }else{
								  currentPosition = -1;
							  }
						}
					}
        			 
            	   
            	   
               break;
               case R.id.share_btn://share click
            		  //上传到社区
            	      if (mBaseAdapter.getLoopList().size()==1 && currentPosition != -1) {
					 if (imgsTosharePopWindow == null) {
						imgsTosharePopWindow = new ImagesToshareWindow(getActivity(), shareClickListener);
					}
							imgsTosharePopWindow.setWheelImg(mBaseAdapter.getLoopList().get(0));//传值
							//显示预览图和邮件（或分享）图标
							imgsTosharePopWindow.showAtLocation(butnShare, Gravity.CENTER, 0, 0);
					}
				 
				 break;
               default:
            	   break;
               }
            }
        };
        
        
         butnSend = (RelativeLayout)view.findViewById(R.id.home_send);
         butnEdit =  (WaveAnimationLayout)view.findViewById(R.id.home_edit);
         butnDel = (WaveAnimationLayout)view.findViewById(R.id.home_del);
         butnShare = (Button)view.findViewById(R.id.share_btn);
         textSend = (TextView)view.findViewById(R.id.home_send_text);
         viewSendOrStop = view.findViewById(R.id.send_img);
         viewEditOrMerge = view.findViewById(R.id.edit_img);
         viewDelOrCancel = view.findViewById(R.id.del_img);
         // One animation instance is shared by every icon swap in setMode, setSendMode and
         // startOrStopLoopMode.
         scaleInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.icon_scale_in);
        butnSend.setOnClickListener(clickListener);
        butnEdit.setOnClickListener(clickListener);
        butnDel.setOnClickListener(clickListener);
        butnShare.setOnClickListener(clickListener);
        //下一张提示
      selectedDrawable = getResources().getDrawable(
				R.drawable.index_selected);
        selectedDrawable.setBounds(0, 0,
				selectedDrawable.getMinimumWidth(),
				selectedDrawable.getMinimumHeight());
        footLayout = (LinearLayout)view.findViewById(R.id.img_foot_layout);
        // The footer starts visible; it is hidden only by a touch scroll with nothing selected.
        showFootlayout();
	}
	
	private void initGridView(){
		 mGridView = (GridView) view.findViewById(R.id.home_grid);
		 // Bitmaps that finish loading later are matched to their cell by tag. If the cell has
		 // since been bound to another path or to a gif, which clears the tag, findViewWithTag
		 // returns null and the bitmap is dropped.
		 loadCallback = new ImageLoader.LoadImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String tag) {
                ImageView mImageView = (ImageView) mGridView.findViewWithTag(tag);
                if (bitmap != null && mImageView != null) {
                    mImageView.setImageBitmap(bitmap);
                }
            }
        };
        
        mBaseAdapter = new ImageBaseAdapter();
        mGridView.setAdapter(mBaseAdapter);
        mGridView.setOnScrollListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	showFootlayout();
                // addPic toggles the file: a tap on a selected image removes it, a tap on any
                // other adds it at the end of loopList.
                mBaseAdapter.addPic(position);//处理选中添加、取消删除图片
                if (mBaseAdapter.getLoopList().size()>0) {
                	// currentPosition follows the last image in tap order. For example, with A at
                	// index 3 tapped first and B at index 0 tapped second, loopList is [A, B] and
                	// currentPosition is 0.
                	currentPosition = imgList.indexOf(mBaseAdapter.getLoopList().get(mBaseAdapter.getLoopList().size()-1));//添加单张图片到改变coverimage
				}else{
					 currentPosition = -1;
				}
                //判断position位置是否正在发送或即将发送gif
                checkGifPosition(position);
                // updateMode runs after currentPosition is set, because on a change from loop mode
                // back to a single image it sets currentPosition itself.
                updateMode();//判断列表的模式
                updateShareBtn();
                 mGridView.smoothScrollToPosition(position);//如果是单张图片就滚动到这个位置
                 mBaseAdapter.notifyDataSetChanged();  
            }
        });
	}
	/**
	 * The share button is shown only while exactly one image is selected.
	 */
	private void updateShareBtn() {
		if (mBaseAdapter.getLoopList().size()==1) {
			showSharebtn();
		}else{
			dismissShare();
		}
	}
	
	private void showSharebtn(){
		// isShown stops a visible button from replaying its entry animation. The animation and its
		// listener are built on first use and reused after that.
		if(!butnShare.isShown()){
			butnShare.setVisibility(View.VISIBLE);
			if(animappear_share==null){
				animappear_share = AnimationUtils.loadAnimation(getActivity(), R.anim.icon_scale_in);
				animappear_share.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mGridView.smoothScrollToPosition(currentPosition);//如果是单张图片就滚动到这个位置
					}
				});
			}
			butnShare.startAnimation(animappear_share);
		}
	}
	/**
	 * The button stays visible while the scale-out plays and becomes INVISIBLE only when it ends,
	 * so it keeps its place in the layout.
	 */
	public void dismissShare(){
		if(butnShare.isShown()){
			if(animDismiss_share==null){
				animDismiss_share = AnimationUtils.loadAnimation(getActivity(), R.anim.icon_scale_out);
				animDismiss_share.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						butnShare.setVisibility(View.INVISIBLE);
					}
				});
			}
			butnShare.startAnimation(animDismiss_share);
		}
	}
	
	//添加图片，从系统相册
	public void  addPicFromMedia(){
		// Starting an activity for a result needs the fragment to be attached to an activity,
		// hence the isAdded guard.
		if (isAdded()) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_ADD_PIC);
		}
	}
	//发起相机拍照
	public void addPicFromCamera(){
		if (isAdded()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The name is a 12-digit timestamp down to the second, so two captures in the same
			// second get the same file name.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyMMddHHmmss");
			 // 获取时间
	        String timedate = sDateFormat.format(new java.util.Date());
	        // The camera is launched only when FileUtils.checkFileExist returns true for the
	        // capture folder; otherwise nothing happens.
	        if(FileUtils.checkFileExist(Constant.FILE_CAMERA_IMG)){
	        	cameraUri = Uri.fromFile(new File(Constant.FILE_CAMERA_IMG+timedate+".jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				startActivityForResult(intent, REQUEST_ADD_PIC);
	        }
		}
	}
	
	
	//删除选中的单张图片
	private void deletePic(String picName){
		// Memory is updated before the disk: the name leaves the selection, and the grid drops the
		// row before the files are deleted.
		mBaseAdapter.getLoopList().remove(picName);
		// The int overload of remove is called here, so the row at that index is removed, not an
		// element equal to picName.
		imgList.remove(currentPosition);//deleted image
		updateMode();
		mBaseAdapter.notifyDataSetChanged();//刷新列表
		File mImgFile = new File(Constant.IMG_PATH+picName);
        boolean isSucceed = mImgFile.delete();
        // Non-gif images may also have a processed copy under IMG_PRO_PATH. isSucceed reports the
        // original, and the copy where there is one.
        if (!picName.contains(".gif")) {
        	 File mImgedFile = new File(Constant.IMG_PRO_PATH+picName);
             isSucceed = (mImgedFile.delete() || !mImgedFile.exists()) && isSucceed;
		}
        // On failure there is no toast and no rescan, so the row stays hidden until the next
        // refreshList brings back whatever is still on disk.
        if (isSucceed) {
        	ToastUtils.makeText(getActivity(), getActivity().getString(R.string.delete_succeed)).show();
        	refreshList();
		}
	}
	
	//将处理后的gif保存到磁盘
	public void saveImgsToGif(){
		// The gif is written into IMG_PATH under a timestamp name, so the next refreshList lists
		// it as the newest file.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyMMddHHmmss");
		 // 获取时间
		 String timedate = sDateFormat.format(new java.util.Date());
		 String newPic = Constant.IMG_PATH+timedate+".gif";
		 if (getImgsToGifList() != null) {
			ImgsToGif.ImgsToGif(getImgsToGifList(),newPic, gifDelay);
		}
	}
	
	/**
	 * Builds full paths in tap order for the merge. An empty selection gives an empty array, not
	 * null; any gif in the selection gives null.
	 */
	private String[] getImgsToGifList(){
		ArrayList<String> imgsToGifList = new ArrayList<String>();
		
		for (String name : mBaseAdapter.getLoopList()) {
			if (name.endsWith(".gif")) {
				 ToastUtils.makeText(getActivity(), getString(R.string.err_imgs_has_gif)).show();
				return null;
			}
			imgsToGifList.add(Constant.IMG_PATH + name);
			
		}
		return imgsToGifList.toArray(new String[imgsToGifList.size()]);
	}
	
	//点击gif的“确定”按钮，就清空循环列表
		View.OnClickListener gifDelayListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click on the window's root id does nothing; OK saves and merges; any other id
				// cancels.
				switch (v.getId()) {
				case R.id.imgs_to_gif_pop_win:
				
				 break;
				case R.id.imgs_to_gif_ok:
					gifDelay = imgsToGifPopWindow.getGifDelay();
					// The chosen delay is also stored through BlackPre as well as kept in
					// gifDelay.
					BlackPre.setGifDelay(getActivity(), gifDelay);
					saveImgsToGif();//合成并保存为gif
					imgsToGifPopWindow.dismiss();
					// After merging, the selection is cleared and the list is rescanned so the new
					// gif appears at the top.
					//合成gif后切换为单张预览模式
					clearLoopList();
					refreshList();
					scrollToTop();
					break;
				default://cancel
					imgsToGifPopWindow.dismiss();
					break;
				}
			}
		};
		
		View.OnClickListener shareClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OK uploads the single selected image by its full path and leaves the window
				// open; any id other than the root or OK dismisses it.
				switch (v.getId()) {
				case R.id.share_pop_win:
					
					break;
				case R.id.share_ok:
					//上传到社区
					imgsTosharePopWindow.uploadImg(FragmentImg.this, Constant.IMG_PATH+mBaseAdapter.getLoopList().get(0));

					break;
				default:
					imgsTosharePopWindow.dismiss();
					break;
				}
			}
		};
	//点击按钮，就清空循环列表
	public void  clearLoopList(){
		mBaseAdapter.getLoopList().clear();
		//切换为单张预览模式
		currentPosition = -1;
		mBaseAdapter.notifyDataSetChanged();
		setMode(false);
		if (!isSendingLoopList) {
			setSendMode(false, isSendingLoopList);
		}
	}

	//刷新列表
	public void refreshList() {
		// listFiles returns null if the directory is missing or unreadable. The list is then left
		// unchanged. A new order moves the selected image, so currentPosition follows it.
		File[] files = imgFile.listFiles();
	        if (files != null) {
	            Arrays.sort(files, new FileComparator());
	            imgList.clear();
	            for (File file : files) {
	                imgList.add(file.getName());
	            }
	            if (currentPosition != -1) {
	                // This step expects a non-empty loopList whenever currentPosition is not -1.
	                // If the last selected file is gone from the folder, indexOf gives -1.
	                currentPosition = imgList.indexOf(mBaseAdapter.getLoopList().get(mBaseAdapter.getLoopList().size()-1));
	            }
	            mBaseAdapter.notifyDataSetChanged();
			}
		
	}
	
	//滑动到顶部
	public void scrollToTop(){
		//滚动到顶部
				if (this.isVisible()) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							if (!mGridView.isStackFromBottom()) {
								mGridView.setStackFromBottom(true);
							}
							mGridView.setStackFromBottom(false);
						}
					});
				}
	}
	
	
	
	/**
	 * Orders files newest first by modified time. The sign of the long difference is returned
	 * instead of casting it to int, which could overflow. For example, lhs at 5000 and rhs at 3000
	 * give a diff of 2000 and a result of -1, so lhs comes first.
	 */
	class FileComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            final long diff = lhs.lastModified() - rhs.lastModified();
            return diff > 0 ? -1 : (diff == 0 ? 0 : 1);
        }
    }
	
	/**
	 * Reads imgList from the enclosing fragment. It holds the loop mode flag and the selection,
	 * and loopList stores file names rather than positions, so a rescan that reorders the files
	 * keeps the selection.
	 */
	class ImageBaseAdapter extends BaseAdapter {
  		private boolean isLoopMode = false;
  		private ArrayList<String>  loopList = new ArrayList<String>();//循环列表,显示的是预览图片
        public ImageBaseAdapter() {
        }
        
        public void setMode(boolean loopMode){
        	isLoopMode = loopMode;
        }
        
        public boolean getMode(){
        	return isLoopMode;
        }
        
        public ArrayList<String>  getLoopList(){
    		return  loopList;
    	 }
        
        //不更新列表
        public void addPic(int position){
        	String name = (String) getItem(position);//获取图片名称
        	if (!loopList.remove(name)) {
        		//只添加图片
        		loopList.add(name);
        	}
        }
      
        @Override
        public int getCount() {
            return imgList.size();
        }
        @Override
        public Object getItem(int position) {
            return imgList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EditerImgLayout layout;
            ViewHolder holder;
            // Recycled cells keep their child views in a ViewHolder stored as the layout's tag, so
            // findViewById runs only once per cell.
            if (convertView == null) {
                layout = (EditerImgLayout)getActivity().getLayoutInflater().inflate(R.layout.griditem, null);
                holder = new ViewHolder();
                holder.imageView = (GifImageView)layout.findViewById(R.id.griditem_img);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.coverImg = (ImageView)layout.findViewById(R.id.griditem_cover);
                holder.gifMrak = layout.findViewById(R.id.griditem_gif);
                holder.indexView = (TextView)layout.findViewById(R.id.griditem_index);
                layout.setTag(holder);
                convertView = layout;
            } else {
            	layout = (EditerImgLayout) convertView;
                holder = (ViewHolder) layout.getTag();
            }
            
            // Gifs are played by GifImageView itself and never go through ImageLoader.
            if (imgList.get(position).endsWith(".gif")) {
            	// No still load is meant for this cell any more, so a late one finds no tag here.
            	holder.imageView.setTag(null);
            	holder.imageView.setImageResource(R.drawable.defalt_img);
            	holder.imageView.setGif(Constant.IMG_PATH+imgList.get(position));
            	// A gif is highlighted without its play mark while it is selected, or while it is
            	// the gif last sent and the host's BLE queue is not yet empty.
            	if (getLoopList().contains(imgList.get(position)) || ( position == currentSendingGifPosition && (!HostActivity.isServiceBleQueueEmpty())) ) {//列表中有图片，或者在组合显示优化图片的过程中,就停止增加加载动画和图标
            		holder.imageView.setSelected(true);//增加加载动画
            		holder.gifMrak.setVisibility(View.GONE);//没有播放按钮
            	}else{
            		holder.imageView.setSelected(false);//没有视觉效果
            		holder.gifMrak.setVisibility(View.VISIBLE);//增加播放按钮
            	}
			}else{
				holder.gifMrak.setVisibility(View.GONE);
				String pathString = null ;
				// Only the currently marked image with a .bb name is read from the processed
				// folder; all others come from IMG_PATH.
				if (position == currentPosition && imgList.get(position).endsWith(".bb")) {
					pathString = Constant.IMG_PRO_PATH +imgList.get(position);
				}else{
					  pathString = Constant.IMG_PATH+imgList.get(position);
				}
				Bitmap bitmap = ImageLoader.getInstance().loadNativeBitmap(pathString, holder.imageView.getWidth(), holder.imageView.getHeight(), loadCallback);
                // The tag is set to the same path that was given to the loader, so its late
                // callback finds this view.
                holder.imageView.setTag(pathString);
                if (bitmap != null) {  
                    holder.imageView.setImageBitmap(bitmap);
                }else {
                	 holder.imageView.setImageResource(R.drawable.defalt_img);
				}
			}
            // With several images selected, each one shows its 1-based place in tap order; the
            // third tap shows "3".
            if (mBaseAdapter.getLoopList().size()>1) {//多个列表
            	 int index = loopList.indexOf(imgList.get(position));
                 if (-1 != index) {//添加或移除
                	 holder.coverImg.setVisibility(View.VISIBLE);
                	 holder.indexView.setVisibility(View.VISIBLE);
                 	 holder.indexView.setText(String.valueOf(index+1));
                 	 holder.indexView.setCompoundDrawables(null, null, null, null);
                 } else {
                	 holder.coverImg.setVisibility(View.GONE);
                	 holder.indexView.setVisibility(View.GONE);
 				}
			}else if (mBaseAdapter.getLoopList().size()==1) {//单张预览
				 int index = loopList.indexOf(imgList.get(position));
                 if (-1 != index) {//添加或移除
                	 holder.coverImg.setVisibility(View.VISIBLE);
                	 holder.indexView.setVisibility(View.VISIBLE);
                	 holder.indexView.setCompoundDrawables(null, selectedDrawable, null, null);
                 } else {
                	 holder.coverImg.setVisibility(View.GONE);
                	 holder.indexView.setVisibility(View.GONE);
     				}
			}else{//single mode list
				 holder.indexView.setVisibility(View.GONE);
                 holder.coverImg.setVisibility(View.GONE);
			}
            
            
            return convertView;
        }
    }
    
	/**
	 * Static, so holders keep no reference to the fragment.
	 */
	public static class ViewHolder {
        GifImageView imageView;
        ImageView    coverImg;
        View         gifMrak;
        TextView   indexView;
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when a touch scroll starts with nothing selected: the marker is cleared, and
		// the footer is hidden unless a send is in progress or a loop list is being sent.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (mBaseAdapter.getLoopList().size()<1) {//不处于循环模式和单张预览模式,单张预览重滑动时，切为选择模式
				if (-1 != currentPosition) {
					currentPosition = -1;
					 mBaseAdapter.notifyDataSetChanged();
				}
				if (HostActivity.getSendProgress() != 0 || isSendingLoopList) {//正在发送，不做隐藏
				} else {

					dismissFootlayout();
				}
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	
	/**
	 * The slide-in plays only when the footer is not already shown; when it ends, the grid scrolls
	 * to the marked image.
	 */
	private void showFootlayout(){
		if(!footLayout.isShown()){
			footLayout.setVisibility(View.VISIBLE);
			if(animappear==null){
				animappear = AnimationUtils.loadAnimation(getActivity(), R.anim.slid_in_from_buttom);
				animappear.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mGridView.smoothScrollToPosition(currentPosition);//如果是单张图片就滚动到这个位置
					}
				});
			}
			footLayout.startAnimation(animappear);
		}
	}
	/**
	 * The footer becomes GONE only when the slide-out ends, so it stays drawn while the animation
	 * runs.
	 */
	private void dismissFootlayout(){
		if(footLayout.isShown()){
			if(animDismiss==null){
				animDismiss = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_buttom);
				animDismiss.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						footLayout.setVisibility(View.GONE);
					}
				});
			}
			footLayout.startAnimation(animDismiss);
		}
	}
	
	/**
	 * The adapter's flag is the single source of the mode; the fragment keeps no copy of its own.
	 */
	public boolean getMode(){
		return  mBaseAdapter.getMode();
	}
	
	//设置编辑删除的显示
	public void setMode(boolean loopMode){
		if (loopMode) {
			viewEditOrMerge.setBackground(getActivity().getResources().getDrawable(R.drawable.home_merge));
	        viewDelOrCancel.setBackground(getActivity().getResources().getDrawable(R.drawable.home_cancel));
	        viewEditOrMerge.startAnimation(scaleInAnim);
	        viewDelOrCancel.startAnimation(scaleInAnim);
		}else{
			viewEditOrMerge.setBackground(getActivity().getResources().getDrawable(R.drawable.home_edit));
	        viewDelOrCancel.setBackground(getActivity().getResources().getDrawable(R.drawable.home_del));
	        viewEditOrMerge.startAnimation(scaleInAnim);
	        viewDelOrCancel.startAnimation(scaleInAnim);
		}
		   mBaseAdapter.setMode(loopMode);
		   mBaseAdapter.notifyDataSetChanged();
	}
	
	//循环列表按钮角标点亮
	public void setSendMode(boolean loopMode ,boolean isSendingLoopList){
		this.isSendingLoopList = isSendingLoopList;
		if (loopMode) {
			if (isSendingLoopList) {
				textSend.setText(R.string.apply_stop);
				viewSendOrStop.setBackground(getActivity().getResources().getDrawable(R.drawable.home_stoploop));
				textSend.startAnimation(scaleInAnim);
				viewSendOrStop.startAnimation(scaleInAnim);
			}else{
				textSend.setText(R.string.apply_multi);
				textSend.startAnimation(scaleInAnim);
				viewSendOrStop.setBackground(getActivity().getResources().getDrawable(R.drawable.bt_send));
				viewSendOrStop.startAnimation(scaleInAnim);
			}
		}else {
			if (isSendingLoopList) {
				//do nothing
			}else{
				textSend.setText(R.string.apply);
				viewSendOrStop.setBackground(getActivity().getResources().getDrawable(R.drawable.bt_send));
				textSend.startAnimation(scaleInAnim);
				viewSendOrStop.startAnimation(scaleInAnim);
			}
		}
		
	}
	//判断列表模式变化
	private void updateMode(){
		if (mBaseAdapter.getLoopList().size()>1 && !getMode()) {//多张，普通预览模式
			setMode(true);
			if (!isSendingLoopList) {
				setSendMode(true, false);
			}
		}else if (mBaseAdapter.getLoopList().size()==1 && getMode()) {//单张，列表模式
			setMode(false);
			if (!isSendingLoopList) {
				setSendMode(false, false);
			}
			currentPosition = imgList.indexOf(mBaseAdapter.getLoopList().get(0));
		}else if (mBaseAdapter.getLoopList().size()<1) {//无
			currentPosition = -1;
		}
		
	}
	
	//当循环发送的模式改变
	public void startOrStopLoopMode(boolean isStartloopMode){
		if (isStartloopMode) {//发送列表
			isSendingLoopList = true;
			textSend.setText(R.string.apply_stop);
			viewSendOrStop.setBackground(getActivity().getResources().getDrawable(R.drawable.home_stoploop));
			textSend.startAnimation(scaleInAnim);
			viewSendOrStop.startAnimation(scaleInAnim);
		}else{//停止发送列表
			isSendingLoopList = false;
			updateMode();
			textSend.setText(R.string.apply);
			viewSendOrStop.setBackground(getActivity().getResources().getDrawable(R.drawable.bt_send));
			textSend.startAnimation(scaleInAnim);
			viewSendOrStop.startAnimation(scaleInAnim);
		}
		
	}
	
	/**
	 * The parameter shadows the field of the same name. A gif position is always recorded. For a
	 * still image the record is cleared only when the host reports a send progress of 0, so a gif
	 * being sent keeps its highlight. Nothing changes while the fragment is not visible.
	 */
	public void checkGifPosition(int currentPosition){
		if (isVisible()) {
			if (imgList.get(currentPosition).endsWith(".gif")) {//发送单张或预览单张,ge告诉播放按钮如何显示
					currentSendingGifPosition = currentPosition;
			} else {
				if (HostActivity.getSendProgress() == 0) {//没有在发送时，清除gif发送位置
					currentSendingGifPosition = -1;
				}
			}
		}
	}
	
}
