/*
 * Maps a metadata field object to a short type name: the simple class name of the first listed
 * field class it is an instance of. The name comes from the class literal in the matching branch,
 * not from the object's runtime class, so an unlisted subclass is reported under its listed
 * ancestor.
 */
package kd.hdtc.hrdt.business.common.utils;

import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DateRangeField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.IconField;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.LargeTextField;
import kd.bos.metadata.entity.commonfield.MulComboField;
import kd.bos.metadata.entity.commonfield.MuliLangTextField;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.bos.metadata.entity.commonfield.RadioField;
import kd.bos.metadata.entity.commonfield.RadioGroupField;
import kd.bos.metadata.entity.commonfield.TextAreaField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.entity.commonfield.TimeField;

/**
 * @Description 获取字段类型
 */

public class MetaFieldTypeUtils {


    //获取字段类型
    public static String getFieldType(EntityItem<?> entityItem) {
        // Stays empty when entityItem is null or matches no listed class, so callers get a blank
        // string, never null.
        String fieldType = "";
        // Branches are tested top to bottom and the first instanceof hit wins, so a class that
        // extends another listed class must come before it to keep its own name.
        if (entityItem instanceof BigIntField) {
            fieldType = BigIntField.class.getSimpleName();
        } else if (entityItem instanceof IntegerField) {
            fieldType = IntegerField.class.getSimpleName();
        } else if (entityItem instanceof DecimalField) {
            fieldType = DecimalField.class.getSimpleName();
        } else if (entityItem instanceof LargeTextField) {
            fieldType = LargeTextField.class.getSimpleName();
        } else if (entityItem instanceof DateField) {
            fieldType = DateField.class.getSimpleName();
        } else if (entityItem instanceof MuliLangTextField) {
            fieldType = MuliLangTextField.class.getSimpleName();
        } else if (entityItem instanceof TimeField) {
            fieldType = TimeField.class.getSimpleName();
        } else if (entityItem instanceof CheckBoxField) {
            fieldType = CheckBoxField.class.getSimpleName();
        } else if (entityItem instanceof RadioGroupField) {
            fieldType = RadioGroupField.class.getSimpleName();
        } else if (entityItem instanceof MulComboField) {
            // If this test came after the ComboField check, any field that is also a ComboField
            // would stop there and be reported as ComboField.
            fieldType = MulComboField.class.getSimpleName();
        } else if (entityItem instanceof ComboField) {
            fieldType = ComboField.class.getSimpleName();
        } else if (entityItem instanceof TextAreaField) {
            // Text-area fields are checked ahead of plain text fields for the same reason.
            fieldType = TextAreaField.class.getSimpleName();
        } else if (entityItem instanceof TextField) {
            fieldType = TextField.class.getSimpleName();
        } else if (entityItem instanceof DateTimeField) {
            fieldType = DateTimeField.class.getSimpleName();
        } else if (entityItem instanceof DateRangeField) {
            fieldType = DateRangeField.class.getSimpleName();
        } else if (entityItem instanceof PictureField) {
            fieldType = PictureField.class.getSimpleName();
        } else if (entityItem instanceof IconField) {
            fieldType = IconField.class.getSimpleName();
        } else if (entityItem instanceof RadioField) {
            fieldType = RadioField.class.getSimpleName();
        } else if (entityItem instanceof AttachmentField) {
            fieldType = AttachmentField.class.getSimpleName();
        } else if (entityItem instanceof MulBasedataField) {
            fieldType = MulBasedataField.class.getSimpleName();
        } else if (entityItem instanceof BasedataField) {
            fieldType = BasedataField.class.getSimpleName();
        }
        return fieldType;
    }

}
