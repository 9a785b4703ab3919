// Stand-in for the collaboration SDK (com.belrazo, not served): a chat (collaboration room) as the SDK hands it
// to the app, passed between screens as a Parcelable; its id is the room's id on the back end.
package com.belrazo.sdk.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Chat implements Parcelable {
    private final String id;

    public Chat(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<Chat> CREATOR = new Creator<Chat>() {
        @Override
        public Chat createFromParcel(Parcel in) {
            return new Chat(in.readString());
        }

        @Override
        public Chat[] newArray(int size) {
            return new Chat[size];
        }
    };
}
