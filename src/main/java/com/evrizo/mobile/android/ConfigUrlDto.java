/*
 * Carries a ticket, a hostname and a device-bound ticket, with value equality and hashing over all
 * three fields.
 */
package com.evrizo.mobile.android;

import android.text.TextUtils;

public final class ConfigUrlDto {
    public String ticket;
    public String hostname;
    public String ticketBoundToDevice;

    @Override
    public boolean equals(Object o) {
        // Null or another type gives false. TextUtils.equals treats two null fields as equal.
        if(!(o instanceof ConfigUrlDto)){
            return false;
        }

        ConfigUrlDto dto = (ConfigUrlDto) o;
        if(!TextUtils.equals(this.ticket, dto.ticket)){
            return false;
        }

        if(!TextUtils.equals(this.hostname, dto.hostname)){
            return false;
        }

        return TextUtils.equals(this.ticketBoundToDevice, dto.ticketBoundToDevice);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with null counted as 0 and a multiplier of 31, so
        // equal objects hash alike. Example: all three fields null gives 0.
        int result = ticket != null ? ticket.hashCode() : 0;
        result = 31 * result + (hostname != null ? hostname.hashCode() : 0);
        result = 31 * result + (ticketBoundToDevice != null ? ticketBoundToDevice.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The hostname appears under the label serverAddress.
        return "ConfigURLDTO{" +
                "ticket='" + ticket + '\'' +
                ", serverAddress='" + hostname + '\'' +
                ", tickerBoundToDevice='" + ticketBoundToDevice + '\'' +
                '}';
    }
}
