/*
 * Parses a comma-separated status reply into status, category ID, banner resource ID, full-page
 * resource ID and private mode, in that order. A missing or blank status becomes P, and other
 * missing or blank fields become "". Values are trimmed. Any Throwable raised inside the try is
 * rethrown as a RequestException. Example: "C, 12 ,b1,f1,Y" gives status C, category "12", banner
 * "b1", full "f1" and private mode "Y".
 */
package com.weldano.tad.sdk.request2;

import com.weldano.tad.sdk.ImageUtils;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.RequestException;

public class AppStatusParser extends AppStatusResponse {

	@Override
	public void parseMessage(String msg) throws RequestException {
		// split drops trailing empty strings, so "C,12,," has length 2, and a message of only
		// commas such as ",," has length 0.
		String[] msgs = msg.split(",");
		try {
			// Application Status Code
			if (msgs.length > 0) {
				String value = msgs[0];
				if (ImageUtils.isBlank(value)) {
					setStatus(AppStatus.P);
				} else {
					value = value.trim();
					try {
						// valueOf needs the exact constant name, so "c" or "X" falls back to P.
						setStatus(AppStatus.valueOf(value));
					} catch (Throwable e) {
						TadLog.error("!E0192:status code(P)", e);
						setStatus(AppStatus.P);
						TadLog.info("!E0088: there is no any application status response code in message:"+ value);
					}
				}
			} else {
				// Reached when the message holds only commas.
				setStatus(AppStatus.P);
				TadLog.info("!E0088: there is no any application status response code in message(P):"+ msg);
			}

			// Application categoryId
			if (msgs.length > 1) {
				String value = msgs[1];
				if (ImageUtils.isBlank(value)) {
					setCategoryId("");
					TadLog.info("!E0089: there is no app category id:" + value);
				} else {
					value = value.trim();
					setCategoryId(value);
				}
			} else {
				TadLog.info("!E0089: there is no app category id:" + msg);
				setCategoryId("");
			}

			if(msgs.length> 2){
				// 배너용 리소스 ID
				String value = msgs[2];
				if (ImageUtils.isBlank(value)) {
					TadLog.info("!E0090: there is no banner resource id:" + value);
					setBannerResourceId("");
				} else {
					value = value.trim();
					setBannerResourceId(value);
				}
			}else{
				TadLog.info("!E0090: there is no banner resource id");
				setBannerResourceId("");
			}

			if(msgs.length> 3){
				// 전면배너용 리소스 ID
				String value = msgs[3];
				if (ImageUtils.isBlank(value)) {
					setFullResourceId("");
					TadLog.info("!E0091: there is no full resource id:" + value);
				} else {
					value = value.trim();
					setFullResourceId(value);
				}
			}else{
				TadLog.info("!E0091: there is no full resource id");
				setFullResourceId("");
			}

			if(msgs.length> 4){
				// IsPrivate 값, default ""
				String value = msgs[4];
				if (ImageUtils.isBlank(value)) {
					setPrivateMode("");
					TadLog.info("!E0144: there is the IsPrivate:" + value);
				} else {
					value = value.trim();
					setPrivateMode(value);
				}
			}else{
				TadLog.info("!E0144: there is the IsPrivate.");
				setPrivateMode("");
			}

		} catch (Throwable e) {
			// Any parse failure reaches the caller as this single error.
			throw new RequestException("!E0092: invalid response message", e);
		}

	}

}
