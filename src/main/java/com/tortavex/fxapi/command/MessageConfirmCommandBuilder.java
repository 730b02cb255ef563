/*
 * Builds the acknowledgement for a received message, carrying only its id, tagged with
 * MESSAGE_CONFIRM.
 */
package com.tortavex.fxapi.command;

/**
 * Description:某条消息收到回复命令生成
 */

public class MessageConfirmCommandBuilder extends CommandBuilder {
    private String messageId;

    public MessageConfirmCommandBuilder setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public String getContent() {
        // An unset messageId is concatenated as the text null.
        return "{\"id\":\"" + messageId + "\"}";
    }

    @Override
    public int getCode() {
        return CommandCode.MESSAGE_CONFIRM;
    }
}
