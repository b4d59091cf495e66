/*
 * Lombok @Data holder for a chat id with its last-read and last-message times.
 */
package com.calraria.android.api.request;

import java.util.Date;

import lombok.Data;

@Data
public class ChatUpdateItem {
    private long chatId;
    private Date lastReadAt;
    private Date lastMessageAt;
}
