/*
 * Loads the bitmaps an ad banner needs and stores them on the banner, with one subclass per
 * source: image URLs fetched over the network, images loaded locally, and a network thumbnail for
 * text banners. Each fetcher first tags the banner with its resource type, then builds the bitmaps
 * through AdUtilites. On an IOException, OutOfMemoryError or InterruptedException, the bitmaps
 * made so far are passed to finalizeBitmap and the error is rethrown. The banner's setters are
 * therefore reached only when every load has succeeded.
 */
package com.weldano.tad.sdk.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.weldano.tad.AdUtilites;
import com.weldano.tad.sdk.bean.AdBean.AdBannerSet.AdBanner;
import com.weldano.tad.sdk.bean.AdBean.AdBannerSet.ImageBanner;
import com.weldano.tad.sdk.bean.AdBean.AdBannerSet.TextBanner;
import com.weldano.tad.sdk.bean.AdBean.BannerResourceType;

import java.io.IOException;

/**
 * 이미지 소스를 가져오는 추상 클래스
 * 
 *
 */
public abstract class AdBannerFetcher {
	
	
	/**
	 * fetch<br>
	 * 각 해당 banner 에 bitmap 소스를 생성해서 저장 해주는 기능
	 * @param banner
	 * @param context
	 * @throws IOException
	 * @throws OutOfMemoryError
	 * @throws InterruptedException
	 */
	public abstract void fetch(AdBanner banner, Context context)
			throws IOException, OutOfMemoryError, InterruptedException;


	/**
	 *
	 * 인터넷상에서 이미지 소스를 가져오는 경우
	 */
	static public class HttpImageResourceFetcher extends AdBannerFetcher {

		
		public HttpImageResourceFetcher() {}

	
		/**
		 * At least one of the two image URLs must be set; when both are null it throws before any
		 * download. The portrait image is made first, so a failure on the landscape image still
		 * has a portrait bitmap to free.
		 */
		public void fetch(AdBanner banner, Context context)
				throws IOException, InterruptedException{
			
			Bitmap portrait = null;
			Bitmap landscape = null;
			
			if (banner != null) {
				// The type is set before validation, so it stays Remote even when the fetch then
				// fails.
				banner.setBannerType(BannerResourceType.Remote);
				if (banner instanceof ImageBanner) {
					ImageBanner imgBanner = (ImageBanner) banner;
					try {
						if (imgBanner.getPortaitImageUrl() == null
								&& imgBanner.getLandscapeImageUrl() == null) {
							throw new IOException("!both Image urls are null");
						}
						
						portrait = AdUtilites.makeNewRemoteBitmap(imgBanner
								.getPortaitImageUrl() );
						landscape = AdUtilites.makeNewRemoteBitmap(imgBanner
								.getLandscapeImageUrl());
						
					} catch (IOException e) {
						AdUtilites.finalizeBitmap(portrait);
						AdUtilites.finalizeBitmap(landscape);
						throw e;
					}catch (OutOfMemoryError e) {
						AdUtilites.finalizeBitmap(portrait);
						AdUtilites.finalizeBitmap(landscape);
						throw e;
					}catch (InterruptedException e) {
						AdUtilites.finalizeBitmap(portrait);
						AdUtilites.finalizeBitmap(landscape);
						throw e;
					}
					
			
					
					imgBanner.setPortaitImageBitmap(portrait);
					imgBanner.setLandscapeImageBitmap(landscape);
					
				}else {
					// Banners that are not an ImageBanner are rejected with the same IOException
					// as a null banner.
					throw new IOException("banner is null");
				}
			} else {
				throw new IOException("banner is null");
			}
		}

	
	}

	/**
	 *
	 * 로컬상에서 이미지 소스를 가져오는 경우
	 */
	static public class LocalImageResourceFetcher extends AdBannerFetcher {


		public LocalImageResourceFetcher() {}
		
		
		
		/**
		 * Follows the same steps as the HTTP fetcher but tags the banner House and uses
		 * makeNewLocalBitmap; it declares no InterruptedException, so only IOException and
		 * OutOfMemoryError are caught.
		 */
		@Override
		public void fetch(AdBanner banner, Context context)
				throws IOException {

			Bitmap portrait = null;
			Bitmap landscape = null;
			ImageBanner imgBanner = null;	
			if (banner != null) {
				banner.setBannerType(BannerResourceType.House);
				if (banner instanceof ImageBanner) {
					imgBanner = (ImageBanner) banner;
					try {
						if (imgBanner.getPortaitImageUrl() == null
								&& imgBanner.getLandscapeImageUrl() == null) {
							throw new IOException("!both Image urls are null");
						}
						
						
						portrait = AdUtilites.makeNewLocalBitmap(imgBanner
								.getPortaitImageUrl() );
						landscape = AdUtilites.makeNewLocalBitmap(imgBanner
								.getLandscapeImageUrl());
						
					} catch (IOException e) {
						AdUtilites.finalizeBitmap(portrait);
						AdUtilites.finalizeBitmap(landscape);
						throw e;
					}catch (OutOfMemoryError e) {
						AdUtilites.finalizeBitmap(portrait);
						AdUtilites.finalizeBitmap(landscape);
						throw e;
					}
					
					imgBanner.setPortaitImageBitmap(portrait);
					imgBanner.setLandscapeImageBitmap(landscape);
					
				}else{
					throw new IOException("banner is null");
				}
			} else {
				throw new IOException("banner is null");
			}
		}

	}
	
	
	/**
	 * 인터넷 상에서 텍스트 배너에 썸네일 이미지를 가져오는 경우
	 */
	static public class TextResourceFetcher extends AdBannerFetcher {

		public TextResourceFetcher() {
			
		}
		
		@Override
		public void fetch(AdBanner banner, Context context)
				throws IOException,OutOfMemoryError, InterruptedException {
			// Unlike the image fetchers, a null banner or context returns quietly, without setting
			// a type or throwing.
			if (banner == null || context == null ) {
				return;
			}
			banner.setBannerType(BannerResourceType.Remote);
			Bitmap bim = null;
			if (banner instanceof TextBanner) {
				TextBanner textBanner = (TextBanner) banner;
	
				try {
					// A null thumbnail URL throws before any download, and a banner that is not a
					// TextBanner is rejected with an IOException.
					if (textBanner.getThumbnailImageUrl() == null) {
						throw new IOException( "!Thumbnail image urls are null" );
					}
					bim = AdUtilites.makeNewRemoteBitmap(textBanner
							.getThumbnailImageUrl());
					
				} catch (IOException e) {
					AdUtilites.finalizeBitmap(bim);
					throw e;
				}catch ( OutOfMemoryError e) {
					AdUtilites.finalizeBitmap(bim);
					throw e;
				}catch ( InterruptedException e ) {
					AdUtilites.finalizeBitmap(bim);
					throw e;
				}
				
				textBanner.setThumbnailImage(bim);
					
			}else{
				throw new IOException("banner is null");
			}
		}
	}
}
