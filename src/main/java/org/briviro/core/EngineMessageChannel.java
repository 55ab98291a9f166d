package org.briviro.core;

import com.belrofen.messaging.Message;
import com.belrofen.messaging.MessageChannel;
import com.belrofen.messaging.MessageReader;

/**
 * The engine's message channel: the game allocates a text message, fills it and sends it, and
 * the plug-ins receive it as message 15391744.
 */
public class EngineMessageChannel implements MessageChannel {

    @Override
    public Message allocateMessage(String type) {
        return TEXT_MESSAGE.equals(type) ? new TextMessage() : null;
    }

    @Override
    public void send(Message msg) {
        MessageDispatcher.sendMessage(15391744, msg);
    }

    private static final class TextMessage implements MessageReader {
        private String address;
        private String content;

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public void setAddress(String address) {
            this.address = address;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public void setContent(String content) {
            this.content = content;
        }
    }
}
