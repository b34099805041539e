/*
 * Fetches images over the network in two ways. getImageByUrl issues a plain GET and decodes the
 * body into a Bitmap; getImageByHashKey calls a service that returns the image as Base64 text,
 * which is then converted. getImageByUrl prints I/O and state errors and returns null.
 */
package com.rennotia.healthcenter.imgcache;

import android.graphics.Bitmap;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.net.bean.BaseRequest;
import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.IBaseType;
import com.rennotia.healthcenter.net.bean.health.model.AvatarInfo;
import com.rennotia.healthcenter.net.bean.health.resp.CommonResponse;
import com.rennotia.healthcenter.net.engine.HttpTools;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.net.manager.Parser;
import com.rennotia.healthcenter.util.ImageBase64Convert;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class ImageFromHttp {

	public Bitmap getImageByUrl(String url) {		
		Bitmap bm = null;
		HttpEntity entity = HttpTools.get(url);
		if (entity != null)
		{
			try {
				InputStream is = entity.getContent();
				FilterInputStream fis = new FlushInputStream(is);
				
				InputStream mInputStream = fis;
				bm = NBSBitmapFactoryInstrumentation.decodeStream(mInputStream);
				is.close();		
				entity.consumeContent();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bm;
	}
	
	public Bitmap getImageByHashKey(Object obj) {	
		String data = null;
		if (obj instanceof IBaseType){
			// An IBaseType sends only its key as the request payload; any other object is sent
			// whole and must be a BaseBean, or the cast throws ClassCastException.
			data = new BaseRequest<Object>(null, null, (String) ((IBaseType)obj).getKey(),
					HCApplication.mSessionInfo).toJson();
		}else{		
			BaseBean bean = (BaseBean)obj;
			data = new BaseRequest<Object>(null, null, bean,
					HCApplication.mSessionInfo).toJson();
		}
		// The endpoint is named by the request object's simple class name within HealthService, so
		// the class of obj selects the remote call.
		String result = HttpTools.http(null, Protocols.getUrl("HealthService",
				obj.getClass().getSimpleName()), data);			
		BaseBean resp = Parser.dataParser(obj, result);
		String ImageBase64 = null;
		// A response is read only when its success flag equals 1. A CommonResponse carries the
		// Base64 text directly as its data; other responses must wrap it in an AvatarInfo. In
		// every other case ImageBase64 stays null before conversion.
		if (resp != null && ((BaseResp)resp).isIsSuccess() == 1){
			Object info = ((BaseResp)resp).getData();
			if (resp instanceof CommonResponse){
				ImageBase64 = (String)info;
			}else if (info instanceof AvatarInfo){
				ImageBase64 = ((AvatarInfo)(info)).getData();
			}
		}
		return ImageBase64Convert.base64ToBitmap(ImageBase64);
	}
}
