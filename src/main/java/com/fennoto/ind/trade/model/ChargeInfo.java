/*
 * Carries fee settings as unparsed strings and renders them through toString in a bracketed
 * key=value form.
 */
package com.fennoto.ind.trade.model;

/**
 * 交易手续费信息
 */
public final class ChargeInfo extends BaseModel
{
	public String commissionRate;
	public String minCommission;
	public String stampRate;
	public String levyRate;

	@Override
	public final String toString()
	{
		// A null rate prints as the text null, since StringBuilder appends null that way.
		final StringBuilder builder = new StringBuilder("ChargeInfo [");
		builder.append("commission_rate=").append(this.commissionRate);
		builder.append(", ").append("min_commision=").append(this.minCommission);
		builder.append(", ").append("stamp_rate=").append(this.stampRate);
		builder.append(", ").append("levy_rate=").append(this.levyRate);
		builder.append("]");
		return builder.toString();
	}
}
