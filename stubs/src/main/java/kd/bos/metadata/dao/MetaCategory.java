// Stand-in for the Cosmic platform's kd.bos.metadata.dao.MetaCategory, written from this project's calls.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Entity,
    Form
}
