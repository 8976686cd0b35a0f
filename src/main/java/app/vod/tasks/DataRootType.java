package app.vod.tasks;

import com.NewVod.dom.Data;
import com.NewVod.dom.Root;

import json.TypeRef;

/**
 * As a subclass, it keeps Root<Data> as its generic supertype after erasure.
 */
public final class DataRootType extends TypeRef<Root<Data>> {
}
