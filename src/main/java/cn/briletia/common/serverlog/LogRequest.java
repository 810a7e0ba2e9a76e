/*
 * Empty abstract generic base; LogSender fixes its type argument T to JSONObject.
 */
package cn.briletia.common.serverlog;

public abstract class LogRequest<T> {
}
