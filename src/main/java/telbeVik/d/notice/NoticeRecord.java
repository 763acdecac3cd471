/*
 * Abstract label and text holder, so it is only instantiated through subclasses.
 */
package telbeVik.d.notice;

public abstract class NoticeRecord
{

    public String label;

    public String text;

}
