package app.ui;

import com.example.khatyab.report;

import java.util.HashMap;
import java.util.Map;

public class HeaderJsonRequest extends c.b.b.w.h_2 {

    public final report reportActivity;

    public HeaderJsonRequest(report reportActivity, int method, String url, h.a.c_2 jsonRequest, c.b.b.q.b_2 listener, c.b.b.q.a_2 errorListener){

        super(method, url, jsonRequest, listener, errorListener);
        this.reportActivity=reportActivity;

    }


    //change headers
    @Override
    public Map<String,String> l(){
        // A new map is built on each call. It holds only the JSON Content-Type header, so no other
        // headers are returned from here.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;

    }
}
