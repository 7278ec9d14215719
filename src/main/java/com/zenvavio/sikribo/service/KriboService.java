/*
 * Retrofit interface for the scoreboard. Each void method takes a Callback and returns at once,
 * and the result is delivered to that callback. The base URL comes from the RestAdapter that
 * creates it.
 */
package com.zenvavio.sikribo.service;

import com.zenvavio.sikribo.model.CurrentScore;
import com.zenvavio.sikribo.model.ItemScore;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The game's scoreboard server.
 */
public interface KriboService {

	@GET("/highscore")
	void getHighScore(Callback<List<ItemScore>> callback);

	/**
	 * uuid fills the path segment, giving /rank/ followed by the player's id.
	 */
	@GET("/rank/{uuid}")
	void getMytRank(@Path("uuid") String uuid, Callback<List<CurrentScore>> callback);

	/**
	 * Sent as a form-encoded body with the four named fields.
	 */
	@FormUrlEncoded
	@POST("/submit")
	void submitScore(@Field("id") String id, @Field("name") String name,
			@Field("message") String message, @Field("score") int score,
			Callback<Response> callback);
}
