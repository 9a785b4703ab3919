/*
 * Carries to-device events as strings alongside a list of room key infos.
 */
package org.gallarel.rustcomponents.sdk.crypto

data class SyncChangesResult(
    var `toDeviceEvents`: List<String>, 
    var `roomKeyInfos`: List<RoomKeyInfo>, 
) {
    companion object
}
