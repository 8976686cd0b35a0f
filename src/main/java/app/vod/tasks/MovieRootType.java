/*
 * Carries the generic type Root<MovieData> so fastjson can parse video list replies into it.
 */
package app.vod.tasks;

import com.NewVod.dom.MovieData;
import com.NewVod.dom.Root;

import com.alibaba.fastjson.TypeReference;

public final class MovieRootType extends TypeReference<Root<MovieData>> {
}
