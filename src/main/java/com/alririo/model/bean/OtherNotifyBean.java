package com.alririo.model.bean;

import com.alririo.servicemodel.OtaDisplayOrderInfo;

/**
 * One entry of the other-notice list: id, title (header), text (content) and creation time
 * (updateon), the fields it shares with an OTA order notice.
 */
public class OtherNotifyBean extends OtaDisplayOrderInfo {
}
