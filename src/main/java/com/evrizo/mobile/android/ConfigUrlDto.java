package com.evrizo.mobile.android;

import android.text.TextUtils;

public final class ConfigUrlDto {
    public String ticket;
    public String serverAddress;
    public String tickerBoundToDevice;

    /**
     * Compares all three fields null-safely, so two instances with all fields null are equal. A
     * null or foreign object is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ConfigUrlDto)){
            return false;
        }

        ConfigUrlDto dto = (ConfigUrlDto) o;
        if(!TextUtils.equals(this.ticket, dto.ticket)){
            return false;
        }

        if(!TextUtils.equals(this.serverAddress, dto.serverAddress)){
            return false;
        }

        return TextUtils.equals(this.tickerBoundToDevice, dto.tickerBoundToDevice);
    }

    @Override
    public String toString() {
        return "ConfigURLDTO{" +
                "ticket='" + ticket + '\'' +
                ", serverAddress='" + serverAddress + '\'' +
                ", tickerBoundToDevice='" + tickerBoundToDevice + '\'' +
                '}';
    }
}
