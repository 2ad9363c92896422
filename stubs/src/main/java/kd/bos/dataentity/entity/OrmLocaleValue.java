// Stand-in for the Cosmic platform's kd.bos.dataentity.entity.OrmLocaleValue, written from this project's calls.
package kd.bos.dataentity.entity;

/** The value of a multilanguage property. */
public class OrmLocaleValue extends LocaleString {
}
