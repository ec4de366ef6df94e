/*
 * Sends one HTTP request and returns the response as a string. A non-empty json body is written to
 * the connection, then the status code is read. The body comes from the input stream on 200 and
 * from the error stream otherwise. Lines are joined without separators. An empty body is replaced
 * by the status code, and an exception leaves the result empty, which is returned as "error".
 */
package com.weldano.tad.vodplayer.report;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import com.weldano.tad.vodplayer.util.Logger;

public class HttpHelper {

    public static String sendHttp(String url, String method, String json) {

        BufferedReader br = null;
        HttpURLConnection http = null;
        String result = "";

        try {

            URL reqUrl = new URL(url);
            Logger.log("<sendHttp>");

            Logger.log("reqUrl" + url);

            http = (HttpURLConnection) reqUrl.openConnection();

            http.setDoOutput(true);
            http.setDoInput(true);
            http.setUseCaches(false);
            http.setRequestMethod(method );
            http.setConnectTimeout(10000);

            // post data
            if(json != null && !json.equals("")){
                // Writing the body sends it with the request; a null or empty json sends no body
                // at all.
                OutputStreamWriter out = new OutputStreamWriter(http.getOutputStream());
                out.write(json);
                out.flush();
                out.close();
            }
            int resCode=http.getResponseCode();
            Logger.log("sendHttp resCode:" + resCode);

            InputStream is = null;
            // Only 200 reads the input stream; e.g. a 204 reply has no error stream, so its empty
            // body yields the result "204".
            if (resCode == HttpURLConnection.HTTP_OK) {
                is = http.getInputStream();
            } else {
                is = http.getErrorStream();
                // 본문이 없는 오류 응답에는 오류 스트림이 없으니 빈 본문으로 읽는다
                if (is == null) {
                    is = new ByteArrayInputStream(new byte[0]);
                }
            }

            br = new BufferedReader(new InputStreamReader(is));

            StringBuilder sb= new StringBuilder();
            String str = null;
            while((str = br.readLine()) != null){
                sb.append(str);
            }

            // 응답 본문이 없으면 응답 코드를 결과로 사용한다
            if(sb.length() > 0){
                result = sb.toString();
            } else {
                result = String.valueOf(resCode);
            }
            Logger.log("sendHttp-result:" + result);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                if(br != null){
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if(http != null){
                http.disconnect();
            }
        }

        // Maps the empty result left by an exception to "error"; ReportSender treats this like any
        // reply without 200 or 000.
        return (result.equals("")) ? "error" : result;


    }


}
