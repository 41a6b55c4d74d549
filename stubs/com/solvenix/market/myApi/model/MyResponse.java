// Stand-in for the model classes of the game's own backend client (not served here); filled by the in-process MyApi stand-in.
package com.solvenix.market.myApi.model;

public class MyResponse {
    private final String nam;
    private final Boolean pic;

    public MyResponse(String nam, Boolean pic) {
        this.nam = nam;
        this.pic = pic;
    }

    public String getNam() {
        return nam;
    }

    public Boolean getPic() {
        return pic;
    }
}
