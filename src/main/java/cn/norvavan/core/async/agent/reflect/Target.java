/*
 * Describes what an async client proxy stands for: the interface type, the topic its calls are
 * sent to, and the local instance id. EmptyTarget is the plain implementation. Its equals and
 * hashCode use only type and topic, so the client id never affects equality.
 */
package cn.norvavan.core.async.agent.reflect;

import cn.norvavan.core.env.Module;

public interface Target<T> {

    Class<T> type();

    String topic();

    long client();

    final class EmptyTarget<T> implements Target<T> {
        private final Class<T> type;
        private final String topic;
        /**
         * Taken from Module when the target is built.
         */
        private final long client = Module.getInstanceId();

        EmptyTarget (Class<T> type, String topic) {
            this.type = type;
            this.topic = topic;
        }

        /**
         * The name argument becomes the topic.
         */
        public static <T> EmptyTarget<T> create(Class<T> type, String name) {
            return new EmptyTarget<>(type, name);
        }

        @Override
        public Class<T> type() {
            return type;
        }

        @Override
        public String topic() {
            return topic;
        }

        @Override
        public long client() {
            return client;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof EmptyTarget) {
                EmptyTarget<?> other = (EmptyTarget<?>) obj;
                return type.equals(other.type) && topic.equals(other.topic);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Combines type then topic with the usual 31 multiplier, the same fields equals
            // compares.
            int result = 17;
            result = 31 * result + type.hashCode();
            result = 31 * result + topic.hashCode();
            return result;
        }

        @Override
        public String toString() {

            // A topic of the form "empty:" plus the simple type name is treated as the default and
            // left out of the output.
            if (topic.equals("empty:" + type.getSimpleName())) {
                return "EmptyTarget(type=" + type.getSimpleName() + ")";
            } else {
                return "EmptyTarget(type=" + type.getSimpleName() + ", name=" + topic + ")";
            }
        }
    }

}
