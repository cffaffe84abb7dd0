/*
 * Reuses the support-library FileProvider unchanged under this package's own class.
 */
package cn.elrinix.jb.common;

public class FileProvider extends android.support.v4.content.FileProvider {
}
