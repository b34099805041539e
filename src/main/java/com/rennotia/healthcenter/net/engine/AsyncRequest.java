/*
 * Runs one network call on whatever thread executes it. It turns the packet's request into JSON,
 * encrypts it, posts it to a URL built from the service name and body type, decrypts the reply,
 * and passes the packet back through a Handler. For the health service, the request is wrapped in
 * a session-bearing envelope chosen by its runtime type; for any other service the JSON string
 * stays empty. The reply is stored on the packet before the message is sent, so the receiver reads
 * it from the packet.
 */
package com.rennotia.healthcenter.net.engine;

import android.os.Handler;
import android.os.Message;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.DataPacket;
import com.rennotia.healthcenter.net.bean.BaseBean;
import com.rennotia.healthcenter.net.bean.BaseRequest;
import com.rennotia.healthcenter.net.bean.IBaseType;
import com.rennotia.healthcenter.net.bean.health.model.BaseObject;
import com.rennotia.healthcenter.util.Log;

import java.util.ArrayList;

public class AsyncRequest implements Runnable {
    private Handler handler = null;
    private DataPacket<?> packet = null;

    public AsyncRequest(Handler handler, DataPacket<?> packet) {
        this.handler = handler;
        this.packet = packet;
    }

    @SuppressWarnings("unchecked")
	@Override
    public void run() {
        String jsonString = "";
        // Serves as both the log label and the method name in the URL, so the request class name
        // decides which server method is called.
        String bodyType = packet.getRequest().getClass().getSimpleName(); // body类型
        if (packet.getService().equals(Protocols.HealthService)) {
			// The type checks run in this order and the first match wins; an object that is both a
			// BaseObject and a BaseBean takes this branch, not the later BaseBean one.
			if (packet.getRequest() instanceof BaseObject) {
                // 存储 对象
                BaseBean dataPack = (BaseBean) packet.getRequest();
                BaseRequest<BaseBean> baseRequest = new BaseRequest<>(null, null, dataPack, HCApplication.mSessionInfo);
                jsonString = baseRequest.toJson();
            } else if (packet.getRequest() instanceof ArrayList) {
                ArrayList<BaseBean> dataPacks = (ArrayList<BaseBean>) packet.getRequest();
                // For a list, the first element's class names the method, so the list must not be
                // empty or this line throws IndexOutOfBoundsException.
                bodyType = dataPacks.get(0).getClass().getSimpleName();
                BaseRequest<ArrayList<BaseBean>> baseRequest = new BaseRequest<>(null, null, dataPacks, HCApplication.mSessionInfo);
                jsonString = baseRequest.toJson();
			} else if (packet.getRequest() instanceof IBaseType) {
				// 类型
                BaseRequest<?> baseRequest = new BaseRequest<>(null, null, ((IBaseType) packet.getRequest()).getKey(),
                        HCApplication.mSessionInfo);
                jsonString = baseRequest.toJson();
            } else if (packet.getRequest() instanceof BaseBean) {
				BaseRequest<BaseBean> baseRequest = new BaseRequest<>(null, null,
						(BaseBean) packet.getRequest(), HCApplication.mSessionInfo);
				jsonString = baseRequest.toJson();
			} else {
                jsonString = ((BaseBean) packet.getRequest()).toJson();
            }
        }
        Log.d("LogNet", String.format("%s  req.json = %s", bodyType, jsonString));

        try {
            jsonString = DES.encode("YOUR_DES_KEY", jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = Protocols.getUrl(packet.getService(),bodyType);
        String result = HttpTools.post(packet.getContext(),url, jsonString);
        // The reply is decrypted with the same key used to encrypt the request, before it is
        // logged and handed on.
        result = DES.decodeValue("YOUR_DES_KEY", result);
        Log.d("LogNet", String.format("%s  req.result = %s", bodyType, result));

        // Without a handler, the request is still sent, but the result is neither stored on the
        // packet nor delivered.
        if (handler != null) {
            packet.setJson(result);
            // The receiver gets the packet, with its JSON already set, as msg.obj; msg.what is
            // always 0.
            Message msg = handler.obtainMessage(0, packet);
            msg.sendToTarget();
        }
    }


}
