/*
 * Carries the generic type Root<Data> so fastjson can parse tag replies into it.
 */
package app.vod.tasks;

import com.NewVod.dom.Data;
import com.NewVod.dom.Root;

import com.alibaba.fastjson.TypeReference;

public final class DataRootType extends TypeReference<Root<Data>> {
}
