/*
 * Computes an MD5 digest of a string and renders it as lowercase hex through a static method,
 * without an instance.
 */
package cn.elvenia.jishulink.utils;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * 工具类不需要初始化，抛出运行时异常，防止反射调用构造方法初始化
     */
    private Md5Util() {
        throw new RuntimeException("utils class cannot not be initialization");
    }

    /**
     * On any exception, including a null input, the input itself is returned in place of a hash,
     * so the return value alone does not show whether hashing succeeded.
     */
    public static String getMd5Hash(String input) {
        String md5;
        try {
            //Create MessageDigest object for MD5
            MessageDigest digest = MessageDigest.getInstance("MD5");

            //Update input string in message digest
            digest.update(input.getBytes());

            //获取摘要后的字节
            byte[] bytes = digest.digest();

            //转化为16进制
            StringBuffer stringBuffer =new StringBuffer();
            for(int i=0; i< bytes.length ;i++)
            {
                // Masking with 0xff turns the signed byte into 0..255 first; without it a byte of
                // -1 would print as ffffffff instead of ff.
                stringBuffer.append(Integer.toHexString(bytes[i] & 0xff));
            }
            md5=stringBuffer.toString();


        } catch (Exception e) {

            return input;
        }
        return md5;
    }


}
