/*
 * Carries one feature entry for the favorites view: its id, its action and whether the user has it
 * marked as a favorite. Values come in through the constructor, and there are no setters.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.Feature;

public class FavoriteVm {
	private Integer id;
	private String action;
	private boolean userFavorite;

	public FavoriteVm() {
	}

	/**
	 * The id and action come from the Feature, while the favorite flag is passed in separately, so
	 * one Feature can yield true or false depending on the caller.
	 */
	public FavoriteVm(Feature favorite, boolean userFavorite) {
		this.id = favorite.getId();
		this.action = favorite.getAction();
		this.userFavorite = userFavorite;
	}

	public Integer getId() {
		return id;
	}
	public String getAction() {
		return action;
	}
	public boolean isUserFavorite() {
		return userFavorite;
	}

	@Override
	public String toString() {
		return "FavoriteVm [id=" + id + ", action=" + action + ", userFavorite=" + userFavorite + "]";
	}
}
