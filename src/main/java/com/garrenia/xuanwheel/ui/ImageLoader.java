/*
 * Keeps decoded bitmaps in a memory LRU cache keyed by path and loads misses on one background
 * thread. A lookup returns a cached bitmap at once, or null. On a miss with a callback, the worker
 * decodes a local file (downsampled to a view size) or downloads through HTTPClient. It then posts
 * the bitmap to a Handler, which calls the callback on the thread that made the request, and
 * finally caches the bitmap. Separately it holds two BitmapSampleEntity lists and their page
 * numbers behind soft references, chosen by a command string.
 */
package com.garrenia.xuanwheel.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import com.garrenia.xuanwheel.common.entities.BitmapSampleEntity;
import com.garrenia.xuanwheel.https.HTTPClient;
import com.garrenia.xuanwheel.utils.StringUtils;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类描述：多线程的Image Loader类
 */
public class ImageLoader {
	/**
	 * Budget and entry sizes are both counted in kilobytes (see sizeOf), not in number of images.
	 */
	private LruCache<String, Bitmap> cache;
	private static ImageLoader INSTANC;
	/**
	 * A single worker runs all decodes and downloads one at a time, in the order they were
	 * submitted.
	 */
	private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(1);
	/**
	 * Soft references let the garbage collector drop a saved list under memory pressure, after
	 * which getWebList returns null.
	 */
	private SoftReference<List<BitmapSampleEntity>> softReference;//软引用
	private SoftReference<List<BitmapSampleEntity>> softReferenceHot;
	/**
	 * Stays -1 until the matching save method is first called.
	 */
	private int page = -1;
	private int pageHot = -1;
	/**
	 * 单例获取该Loader
	 * @return
	 */
	public static ImageLoader getInstance(){
		// Creates the instance lazily on first use and returns the same one afterwards.
		if(null == INSTANC){
			INSTANC = new ImageLoader();
		}
		return INSTANC;
	}
	
	/**
	 * 默认建构方法
	 */
	private ImageLoader(){
		// Heap limit in KB. For example, a 256 MB heap gives 262144, so the cache gets 65536 KB.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// 使用最大可用内存值的1/4作为缓存的大小。
		int cacheSize = maxMemory / 4;
		cache = new LruCache<String, Bitmap>(cacheSize) {

			// Returns each bitmap's pixel bytes in KB to match the budget's unit, e.g. 2000 bytes
			// per row × 1000 rows = 1953.
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 重写此方法来衡量每张图片的大小，默认返回图片数量。
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}
	
	/**
	 * 添加图片到缓存
	 * @param key
	 * @param bitmap
	 */
	public void addBitmap2Cache(String key , Bitmap bitmap){
		// An existing entry is never replaced, and a null bitmap from a failed load is skipped,
		// since LruCache rejects null values.
		if(null == cache.get(key) && null != bitmap){
			cache.put(key, bitmap);
		}
	}
	
	/**
	 * 从缓存获取图片
	 * @param key
	 * @return
	 */
	public Bitmap getBitmapFromCache(String key){
		
		return cache.get(key);
	}
	
	/**
	 * 从缓存获取本地图片（无回调）
	 * @param path 本地路径
	 * @return Bitmap
	 */
	public Bitmap loadNativeBitmap(final String path){
		return loadNativeBitmap(path, 0, 0, null);
	}

	/**
	 * 异步加载本地图片
	 * @param path 本地路径
	 * @param callback 完成回调
	 * @return 有缓存返回Bitmap, 否则返回null
	 */
	public Bitmap loadNativeBitmap(final String path ,final LoadImageCallback callback){
		return loadNativeBitmap(path, 0, 0, callback);
	}
	
	/**
	 * 
	 * @param path
	 * @param width
	 * @param height
	 * @param callback
	 * @return
	 */
	public Bitmap loadNativeBitmap(final String path ,int width , int height , final LoadImageCallback callback){
		// A blank path returns null and never invokes the callback.
		if(StringUtils.isBlanck(path)){
			return null;
		}
		else{
			Bitmap bitmap = null;
			bitmap = getBitmapFromCache(path);
			// Without a callback, a miss only returns null and starts no load.
			if(null == bitmap && null != callback){
				// A no-argument Handler binds to the calling thread's Looper, so this must be
				// called on a looper thread, and the callback runs there.
				final Handler mHander = new Handler(){
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						callback.onImageLoaded((Bitmap)msg.obj, path);
					};
				};
				mImageThreadPool.execute(new Runnable(){
					@Override
					public void run(){
						// Width or height 0 decodes at full size (computeScale returns 1).
						Bitmap mBitmap =decodeFile2Bitmap(path, width, height);
						Message msg = mHander.obtainMessage();
						msg.obj = mBitmap;
						// The result is posted before it is cached, and it may be null if decoding
						// failed.
						mHander.sendMessage(msg);
						addBitmap2Cache(path, mBitmap);
					}
				});
			}
			// Either the cached bitmap or null. A null here means any result arrives later through
			// the callback.
			return bitmap;
		}
	}
	
	/**
	 * 从网络加载图片
	 * @param path
	 * @param callback
	 * @return
	 */
	public Bitmap loadWebBitmap(final String path ,final LoadImageCallback callback){
		Bitmap bitmap = null;
		bitmap = getBitmapFromCache(path);
		if(null == bitmap){
			final Handler mHander = new Handler(){
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					callback.onImageLoaded((Bitmap)msg.obj, path);
				};
			};
			mImageThreadPool.execute(new Runnable(){
				@Override
				public void run() {
					Bitmap mBitmap = null;
					try {
						// A '/' is prepended, so path is expected relative to whatever base
						// HTTPClient uses.
						mBitmap = HTTPClient.getInstance().doDownLoadBitmaps('/' + path);
					} catch (IOException e) {
						e.printStackTrace();
					}
					finally{
						// Runs even after an IOException, so the callback always fires, with null
						// on failure.
						Message msg = mHander.obtainMessage();
						msg.obj = mBitmap;
						mHander.sendMessage(msg);
					}
					addBitmap2Cache(path, mBitmap);
				}
			});
		}
		return bitmap;
	}

	public interface LoadImageCallback{
		public void onImageLoaded(Bitmap mBitmap , String path);
	}
	
	/**
	 * 根据View(主要是ImageView)的大小来取得经过缩放到合适大小的bitmap对象，
	 * 通过减少图片的显示来节约内存
	 * 
	 * @param path
	 * @param viewWidth
	 * @param viewHeight
	 * @return
	 */
	public  Bitmap decodeFile2Bitmap(String path, int viewWidth, int viewHeight) {
		// The first pass only reads the image bounds into outWidth/outHeight without allocating
		// pixels. computeScale needs those bounds before the real decode.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// 计算缩放比
		opts.inSampleSize = computeScale(opts, viewWidth, viewHeight);
		opts.inJustDecodeBounds = false;
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 计算缩放比
	 * 
	 * @param opts
	 * @param viewWidth
	 * @param viewHeight
	 * @return
	 */
	private int computeScale(BitmapFactory.Options opts, int viewWidth,
			int viewHeight) {
		int inSampleSize = 1;
		// Either dimension 0 means no target size, so there is no downsampling.
		if (viewWidth == 0 || viewHeight == 0) {
			return inSampleSize;
		}
		int bitmapWidth = opts.outWidth;
		int bitmapHeight = opts.outHeight;

		// 假如Bitmap的宽度或高度大于我们设定图片的View的宽高，则计算缩放比例 
		if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
			// Example: a 2000×1000 image for a 400×300 view gives widthScale round(5.0)=5 and
			// heightScale round(3.33)=3.
			int widthScale = Math.round((float) bitmapWidth / (float) viewWidth);
			int heightScale = Math.round((float) bitmapHeight / (float) viewHeight);

			//为了保证图片不缩放变形，我们取宽高比例最小的那个  
			if (widthScale < heightScale) {
				inSampleSize = widthScale;
			} else {
				inSampleSize = heightScale;
			}

		}
		return inSampleSize;
	}
	
	/**
	 * 保存网络返回的数据
	 * @param list
	 */
	public void saveWebData(int page , ArrayList<BitmapSampleEntity> list){
		this.page = page;
		// Stores a copy, so later changes to the caller's list do not affect the saved one.
		softReference=new SoftReference<List<BitmapSampleEntity>>(new ArrayList<BitmapSampleEntity>(list));
	}
	
	public void saveWebDataHot(int page , ArrayList<BitmapSampleEntity> list){
		pageHot = page;
		softReferenceHot=new SoftReference<List<BitmapSampleEntity>>(new ArrayList<BitmapSampleEntity>(list));
	}
	
	public int getPage(String cmd){
		// "down" selects the hot-list page and any other command selects the normal one. cmd must
		// not be null.
		return cmd.equals("down") ? pageHot : page;
	}
	
	/**
	 * Returns null if that list was never saved or has been reclaimed by the garbage collector.
	 */
	public List<BitmapSampleEntity> getWebList(String cmd){
		if (cmd.equals("down")) {
			if (softReferenceHot != null) {
				return softReferenceHot.get();
			}
		} else {
			if (softReference != null) {
				return softReference.get();
			}			
		}
		return null;
	}
}
