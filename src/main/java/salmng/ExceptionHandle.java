package salmng;

/**
 * 异常信息处理（贸易模块），与文档模块的处理相同
 */
public class ExceptionHandle extends doclib.ExceptionHandle {
}
